/*
 * Lists phone contacts as name and phone rows, each with an invite button that hands that
 * contact's name and phone to ContactAddPhoneFriendActivity.sendInvite.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.activity.ContactAddPhoneFriendActivity;
import com.pelrazo.mijia.utils.CommonTools;

import java.util.List;
import java.util.Map;

/**
 * 手机联系人列表，可发短信邀请
 */
public class NewPhoneFriendAdapter extends BaseAdapter {

    /**
     * Must be a ContactAddPhoneFriendActivity, because the invite click casts it to one.
     */
    private Context context;
    private List<Map<String, String>> contactList;
    private LayoutInflater inflater;

    public NewPhoneFriendAdapter(Context context, List<Map<String, String>> dataList) {
        this.context = context;
        this.contactList = dataList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when no recycled row is given; the text, hint and listener below are reset
        // for each position.
        if (view == null) {
            view = inflater.inflate(R.layout.listview_phonefriend_item, null);
        }
        Map<String, String> contact = contactList.get(position);
        // Values are read through CommonTools.getStringByMap under the keys nickName and phone;
        // the final copies let the click listener capture this row's contact.
        final String name = CommonTools.getStringByMap(contact, "nickName");
        final String phone = CommonTools.getStringByMap(contact, "phone");
        ((TextView) view.findViewById(R.id.item_name)).setText(name);
        ((TextView) view.findViewById(R.id.item_note)).setHint(phone);
        // A new listener replaces the one a recycled row carried, so the button invites the
        // contact now shown.
        view.findViewById(R.id.item_cmd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContactAddPhoneFriendActivity) context).sendInvite(name, phone);
            }
        });
        return view;
    }
}
