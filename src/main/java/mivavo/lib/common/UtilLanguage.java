package mivavo.lib.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.mivavo.library.R;

import mivavo.lib.controler.ReferenceControl;

import java.util.Locale;

public class UtilLanguage {
	/**
	 * update language to resources;
	 * 
	 * @param context
	 */
	public static void updateLanguage(Context context) {
		String language = getLanguageCode(context);
		// "zhCN" and "zhTW" carry the country after the language; it goes into the locale's country.
		String country = language.endsWith("CN") || language.endsWith("TW") ? language.substring(language.length() - 2) : "";
		Locale locale = new Locale(language.substring(0, language.length() - country.length()), country);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// Resources loaded after this call use the new locale. Text already shown keeps the old
		// one.
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

	}

	public static boolean isVietnamese(Context context) {
		String language = getLanguageCode(context);
		return language != null && language.equals("vi");
	}

	public static boolean isEnglish(Context context) {
		String language = getLanguageCode(context);
		return language != null && language.equals("en");
	}

	public static boolean isChinese(Context context) {
		String language = getLanguageCode(context);
		// Chinese codes carry the country, so a plain "zh" does not count as Chinese here.
		return language != null && (language.equals("zhCN") || language.equals("zhTW"));
	}

	/**
	 * get language code of device. (because java.util.Locale.getDefault().getLanguage()
	 * return zh, but China is zhCN
	 */
	private static String getLanguageCodeDevice() {
		String str = "";
		try {
			str = java.util.Locale.getDefault().getLanguage();

			String con = java.util.Locale.getDefault().getCountry();
			// Only TW and CN get the country appended, e.g. zh with TW gives "zhTW". Other regions
			// keep the plain language code.
			if (con.equals("TW") || con.equals("CN")) {
				str = str + con;
			}
		} catch (Exception e) {
		}
		// Java can report Indonesian under the legacy code "in". It is rewritten to "id".
		if (str.equals("in"))
			str = "id";
		Log.d("translate", "java.util.Locale.getDefault().getLanguage() = " + str);
		return str;
	}

	/**
	 * get Language name saved in setting. return example: english
	 * 
	 * @param context
	 */
    public static String getLanguage(Context context) {
        return ReferenceControl.getLanguage(context);
    }


    /**
     * get Language code chosen in setting or, if none, the language of
     * device. return example :en
     *
     * @param context
     */
    public static String getLanguageCode(Context context) {
        String langCode = ReferenceControl.getLanguageCode(context);
        // An empty saved code means no choice was made. The device language is used but not saved
        // here.
        if (langCode.equals("")) {
            langCode = UtilLanguage.getLanguageCodeDevice();
        }
        return langCode;
    }


	/**
	 * set language code when it not set, it is language of phone.
	 * 
	 * @param context
	 */
	public static void setLanguageCode(Context context) {
		String langCode = ReferenceControl.getLanguageCode(context);
		// Saves only when nothing is stored yet, so a choice the user already made is never
		// overwritten.
		if (!langCode.equals(""))
			return;

		ReferenceControl.setLanguageCode(context, getLanguageCode(context));
		setLanguage(context);
	}


	/**
	 * set language name
	 * 
	 * @param context
	 */
	public static void setLanguage(Context context) {
		// Entries are "name,code" strings. "English, en" gives name "English" and code "en", and
		// an entry without a comma gets code "". A match must also exist in LanguageCodes. When
		// several entries match, the last one wins.
		String[] languageArr_origin = context.getResources().getStringArray(R.array.LanguageCodes_original);
		String[] languages = new String[languageArr_origin.length];
		String[] codes = new String[languageArr_origin.length];

		int itemSelectedPos = -1;
		for (int i = 0; i < languageArr_origin.length; i++) {
			String[] res = languageArr_origin[i].split(",");
			languages[i] = res[0].trim();
			if (res.length <= 1) {
				codes[i] = "";
			} else {
				codes[i] = res[1].trim();
			}
			if (codes[i].equals(ReferenceControl.getLanguageCode(context)) && isExistLanguageInDef(context, codes[i])) {
				itemSelectedPos = i;
			}
		}
		if (itemSelectedPos != -1)
			ReferenceControl.setLanguage(context, languages[itemSelectedPos]);
	}

	/**
	 * check lang code in def or not. 
	 * @param context
	 * @param lang
	 * @return
	 * true if exist
	 */
	public static boolean isExistLanguageInDef(Context context, String lang) {
		String[] languageArr = context.getResources().getStringArray(R.array.LanguageCodes);
		String[] codes = new String[languageArr.length];
		for (int i = 0; i < languageArr.length; i++) {
			String[] res = languageArr[i].split(",");
			if (res.length <= 1) {
				codes[i] = "";
			} else {
				codes[i] = res[1].trim();
			}
			// lang must not be null. Entries without a code are stored as "", so an empty lang
			// matches them.
			if (lang.equals(codes[i]))
				return true;
		}
		return false;
	}

	/**
	 * choose language
	 * @param context
	 * activity
	 * @param onclick
	 * called after a language is chosen; may be null
	 * @param isCancelable
	 * whether the dialog is cancelable
	 */
	public static void chooseLanguage(final Context context, final View.OnClickListener onclick,boolean isCancelable) {
		//init dialog;
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(context,5);
		} else
			builder = new AlertDialog.Builder(context);

		builder.setTitle(R.string.choose_language);

		//set cancelable
		builder.setCancelable(isCancelable);
	
		String[] languageArr = context.getResources().getStringArray(R.array.LanguageCodes);
		final String[] languages = new String[languageArr.length];//name
		final String[] codes = new String[languageArr.length];

		String defaultCodeCurrent = ReferenceControl.getLanguageCode(context);
		int itemSelectedPos = -1;
		for (int i = 0; i < languageArr.length; i++) {
			String[] res = languageArr[i].split(",");
			languages[i] = res[0].trim();
			if (res.length == 1) {
				codes[i] = "";
			} else {
				codes[i] = res[1].trim();
			}
			// If the saved code matches no entry, itemSelectedPos stays -1 and no item is checked.
			// When codes repeat, the last match is checked.
			if (defaultCodeCurrent.equals(codes[i])) {
				itemSelectedPos = i;
			}
		}
		
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int pos) {
				// pos indexes the arrays built above. The new locale is applied only when
				// updateLanguage runs again. onclick receives a null View.
				ReferenceControl.setLanguageCode(context, codes[pos]);
				ReferenceControl.setLanguage(context, languages[pos]);
				if (onclick != null) {
					onclick.onClick(null);
				}
				dialog.dismiss();

			}
		};
		
		builder.setSingleChoiceItems(languages, itemSelectedPos, listener);
		
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(isCancelable);
	}

}
