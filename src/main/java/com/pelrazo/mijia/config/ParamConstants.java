/*
 * Static lookup tables from server codes to display text or drawables, filled once in the static
 * initializer when the class loads; all of them are mutable HashMaps shared across the app.
 */
package com.pelrazo.mijia.config;

import com.pelrazo.mijia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端返回的编码与显示内容的对应关系
 */
public class ParamConstants {

	/** 行业领域 -> 等级标识的背景 */
	public static final Map<Integer, Integer> FieldMap = new HashMap<Integer, Integer>();
	/** 行业领域 -> 名称 */
	public static final Map<Integer, String> FieldNameMap = new HashMap<Integer, String>();
	/** 好友关系 */
	public static final Map<Integer, String> AcquaintantMap = new HashMap<Integer, String>();
	/** 任务类别 */
	public static final Map<Integer, String> TaskTypeMap = new HashMap<Integer, String>();
	/** 任务状态 */
	public static final Map<Integer, String> TaskStutasMap = new HashMap<Integer, String>();
	/** 推荐请求的状态 */
	public static final Map<String, String> RecommendStutasMap = new HashMap<String, String>();

	static {
		int[] fieldBackgrounds = { R.drawable.bg_field_1, R.drawable.bg_field_2, R.drawable.bg_field_3,
				R.drawable.bg_field_4, R.drawable.bg_field_5, R.drawable.bg_field_6 };
		String[] fieldNames = { "传媒", "互联网", "金融", "教育", "制造", "其他" };
		// Codes start at 1: code i+1 maps to the i-th entry, e.g. code 3 gives the third name and
		// bg_field_3; both arrays must keep the same length.
		for (int i = 0; i < fieldNames.length; i++) {
			FieldMap.put(i + 1, fieldBackgrounds[i]);
			FieldNameMap.put(i + 1, fieldNames[i]);
		}

		AcquaintantMap.put(-1, "陌生人");
		AcquaintantMap.put(1, "一般朋友");
		AcquaintantMap.put(2, "熟悉朋友");
		AcquaintantMap.put(3, "好朋友");

		String[] taskTypes = { "采写", "视频", "公关", "广告", "推广", "招聘", "融资", "其他" };
		for (int i = 0; i < taskTypes.length; i++) {
			TaskTypeMap.put(i + 1, taskTypes[i]);
		}

		String[] taskStatus = { "未发布", "招募中", "进行中", "已完成", "待评价", "已结束", "已过期" };
		for (int i = 0; i < taskStatus.length; i++) {
			// Status codes start at 0, unlike the field and task type codes, e.g. 2 gives the
			// third label.
			TaskStutasMap.put(i, taskStatus[i]);
		}

		// Keys here are strings from the server, not integers.
		RecommendStutasMap.put("waitApprove", "待确认");
		RecommendStutasMap.put("agree", "已同意");
		RecommendStutasMap.put("deny", "已拒绝");
	}
}
