/*
 * Resolves the app's language code from stored preferences, falling back to the device locale, and
 * applies it to the default locale and resources. Codes are plain language tags except for
 * Chinese, where "zhCN" and "zhTW" carry the country, and the device tag "in", which becomes "id".
 * Two string arrays hold "label,code" entries. setLanguage maps the stored code to its label only
 * if LanguageCodes also lists that code. chooseLanguage shows LanguageCodes as a single-choice
 * dialog that stores both code and label.
 */
package com.jalnotia.englishkids.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.controller.ReferenceControl;

import java.util.Locale;

public class UtilLanguage {

	/**
	 * Applies the resolved code as the default locale and as the resources configuration. The
	 * country that "zhCN" and "zhTW" carry after the language goes into the locale's country.
	 */
	public static void updateLanguage(Context context) {
		String lang = getLanguageCode(context);
		String country = lang.endsWith("CN") || lang.endsWith("TW") ? lang.substring(lang.length() - 2) : "";
		// For "zhTW" this gives language "zh" with country "TW"; for "en" it gives language "en"
		// with an empty country.
		Locale locale = new Locale(lang.substring(0, lang.length() - country.length()), country);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config,
				context.getResources().getDisplayMetrics());
	}

	public static boolean isVietnamese(Context context) {
		String lang = getLanguageCode(context);
		return lang != null && lang.equals("vi");
	}

	public static boolean isEnglish(Context context) {
		String lang = getLanguageCode(context);
		return lang != null && lang.equals("en");
	}

	public static boolean isChinese(Context context) {
		String lang = getLanguageCode(context);
		return lang != null && (lang.equals("zhCN") || lang.equals("zhTW"));
	}

	/**
	 * Builds the code from the default locale. Language "zh" in China gives "zhCN", and other
	 * countries add nothing, so "en" in the US stays "en".
	 */
	private static String getLanguageCodeDevice() {
		String result = "";
		try {
			result = java.util.Locale.getDefault().getLanguage();
			String cod = java.util.Locale.getDefault().getCountry();
			if (cod.equals("TW") || cod.equals("CN")) {
				result += cod;
			}
		} catch (Exception ex) {

		}
		if (result.equals("in")) {
			result = "id";
		}
		Log.d("translate", "java.util.Locale.getDefault().getLanguage() = "
				+ result);
		return result;
	}

	public static String getLanguage(Context context) {
		return ReferenceControl.getLanguage(context);
	}

	/**
	 * An empty stored code means none was chosen yet, so the device code is used without being
	 * saved.
	 */
	public static String getLanguageCode(Context context) {
		String code = ReferenceControl.getLanguageCode(context);
		if (code.equals("")) {
			code = getLanguageCodeDevice();
		}
		return code;
	}

	/**
	 * Acts only when no code is stored yet. It then saves the device-derived code and afterwards
	 * the matching label.
	 */
	public static void setLanguageCode(Context context) {
		String lang = ReferenceControl.getLanguageCode(context);
		if (!lang.equals("")) {
			return;
		}
		lang = getLanguageCode(context);
		ReferenceControl.setLanguageCode(context, lang);
		setLanguage(context);
	}

	/**
	 * Splits each "label,code" entry of LanguageCodes_original. It stores the label of the last
	 * entry whose code equals the stored code and also appears in LanguageCodes. With no match the
	 * stored label is left untouched, and an entry without a comma gets an empty code.
	 */
	public static void setLanguage(Context context) {
		String list[] = context.getResources().getStringArray(R.array.LanguageCodes_original);
		String language[] = new String[list.length];
		String codes[] = new String[list.length];
		String lang;
		String lang_string = null;
		int index = -1;
		for (int i = 0; i < list.length; i++) {
			lang = list[i];
			String[] arr = lang.split(",");
			language[i] = arr[0].trim();
			if (arr.length <= 1) {
				codes[i] = "";
			} else {
				codes[i] = arr[1].trim();
			}
			if (codes[i].equals(ReferenceControl.getLanguageCode(context)) && isExistLanguageInDef(context, codes[i])) {
				index = i;
			}
		}
		if (index != -1) {
			lang_string = language[index];
			ReferenceControl.setLanguage(context, lang_string);
		}
	}

	/**
	 * Linear scan of LanguageCodes for an exact code match; entries without a comma match only the
	 * empty code.
	 */
	public static boolean isExistLanguageInDef(Context context, String orig_code) {
		String list[] = context.getResources().getStringArray(R.array.LanguageCodes);
		String codes[] = new String[list.length];
		String lang;
		for (int i = 0; i < list.length; i++) {
			lang = list[i];
			String[] arr = lang.split(",");
			if (arr.length <= 1) {
				codes[i] = "";
			} else {
				codes[i] = arr[1].trim();
			}
			if (orig_code.equals(codes[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Preselects the entry whose code equals the stored one, or checks nothing (-1) when none
	 * does. Picking a row saves its code and label, calls onClickListener with a null view, then
	 * dismisses. isCancel governs both back-key and outside-touch dismissal.
	 */
	public static void chooseLanguage(Context context, final View.OnClickListener onClickListener, boolean isCancel) {
		AlertDialog.Builder alertdialogbuilder;
		alertdialogbuilder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		alertdialogbuilder.setTitle(R.string.choose_language);
		alertdialogbuilder.setCancelable(isCancel);
		String list[] = context.getResources().getStringArray(R.array.LanguageCodes);
		final String language[] = new String[list.length];
		final String codes[] = new String[list.length];
		int index = -1;
		String lang;
		final String langcode = ReferenceControl.getLanguageCode(context);
		for (int i = 0; i < list.length; i++) {
			lang = list[i];
			String[] arr = lang.split(",");
			language[i] = arr[0].trim();
			if (arr.length == 1) {
				codes[i] = "";
			} else {
				codes[i] = arr[1].trim();
			}
			if (langcode.equals(codes[i])) {
				index = i;
			}
		}
		alertdialogbuilder.setSingleChoiceItems(language, index, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				ReferenceControl.setLanguageCode(context, codes[arg1]);
				ReferenceControl.setLanguage(context, language[arg1]);
				if (onClickListener != null) {
					onClickListener.onClick(null);
				}
				dialog.dismiss();
			}
		});
		final AlertDialog alert = alertdialogbuilder.create();
		alert.show();
		alert.setCanceledOnTouchOutside(isCancel);
	}
}
