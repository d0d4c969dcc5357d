/*
 * Fills an image grid from a list of maps. Each entry except the last loads a local image file
 * whose path is stored under the "Uri" key. The last cell always shows the add-image icon, so the
 * caller keeps one extra trailing entry whose content is never read. Every cell is scaled by
 * Picasso to the fixed width and height given to the constructor.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.utils.CommonTools;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class NewsImageGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<HashMap<String, Object>> imgMapList;

    /**
     * These are the target size for every cell image, passed to Picasso's resize.
     */
    private int itemWidth;
    private int itemHeight;

    public NewsImageGridAdapter(Context ctx, ArrayList<HashMap<String, Object>> tmp_imgMapList,int width,int height) {
        context=ctx;
        inflater=LayoutInflater.from(ctx);
        imgMapList=tmp_imgMapList;
        itemWidth = width;
        itemHeight = height;
    }

    @Override
    public int getCount() {
        // The count includes the trailing add-image entry, so a list with three maps shows two
        // photos and one add cell.
        return imgMapList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgMapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.gridview_newsimg_item, null);
            holder=new ViewHolder();
            holder.imageView=(ImageView)convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        HashMap<String, Object> map=imgMapList.get(position);
        // The last position is chosen by index rather than by its map contents. For a list of size
        // 3 this means position 2 shows the add icon and positions 0 and 1 load files.
        if(imgMapList.size()-1==position){
            Picasso.with(context).load(R.mipmap.addimg_new).resize(itemWidth, itemHeight)
                    .into(holder.imageView);
        }else{
            // The "Uri" value is used as a plain file path on the device and is loaded as a File,
            // not parsed as a URI.
            File imagefile = new File(CommonTools.getStringByMap(map,"Uri"));
            Picasso.with(context).load(imagefile).resize(itemWidth, itemHeight)
                    .into(holder.imageView);
        }
        return convertView;
    }

    class ViewHolder{
        ImageView imageView;
    }
}
