/*
 * Checks through PackageManager whether the official Sina Weibo app is installed or enabled, and
 * styles post text. formatContent attaches a clickable span from typeClick to each @mention,
 * #topic# and t.cn short link. formatWidgetContent colors the same matches without making them
 * clickable. Mentions and topics get the wb_name color and links the hyperlink color.
 */
package com.teltario.socialnetwork.weibo.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViewsService;

import com.teltario.socialnetwork.util.LogUtils;
import com.teltario.socialnetwork.weibo.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboUtils {
	private static final String TAG = "SinaWeibo";

	public static boolean isSinaWeiboOfficialInstalled(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		boolean result = false;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, so reaching
			// the next line means it is installed.
			packageManager.getPackageInfo("com.sina.weibo", PackageManager.GET_ACTIVITIES);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
		}

		return result;
	}
	
	public static boolean isSinaWeiboOfficialEnable(Context context) {
		boolean result = false;
		final PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo info = packageManager.getApplicationInfo("com.sina.weibo", 0);
			// An installed but disabled package gives false; a missing one leaves result at false
			// after the stack trace is printed.
			result = info.enabled;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		LogUtils.d(TAG, "isSinaWeiboOfficialEnable=" + result);
		return result;
	}
	
	public static SpannableString formatContent(CharSequence text, Context context) {
		SpannableString spans = new SpannableString(text);
		// The alternatives match a mention ending in whitespace, a mention ending in an ASCII or
		// full-width colon or whitespace, text between two # marks, or a t.cn link. The trailing
		// separator is part of the match, so "@bob: hi" spans "@bob:".
		Pattern pattern = Pattern.compile("@[^\\s:：]+[\\s]|@[^\\s:：]+[:：\\s]|#([^\\#|.]+)#|http://t\\.cn/[a-zA-Z0-9_]+");

		Matcher matcher = pattern.matcher(spans);
		Context mcontext = context;

		while (matcher.find()) {
			String value = matcher.group();

			spans.setSpan(typeClick(mcontext, value), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spans;
	}
	
	public static SpannableString formatWidgetContent(CharSequence text, Context context) {
		SpannableString spans = new SpannableString(text);
		Pattern pattern = Pattern.compile("@[^\\s:：]+[\\s]|@[^\\s:：]+[:：\\s]|#([^\\#|.]+)#|http://t\\.cn/[a-zA-Z0-9_]+");

		Matcher matcher = pattern.matcher(spans);

		while (matcher.find()) {
			// The color starts as hyperlink and is replaced for mentions and topics, so only links
			// keep it.
			int color = context.getResources().getColor(R.color.hyperlink);
			String value = matcher.group();

			if (value.startsWith("@") || value.startsWith("#")) {
				color = context.getResources().getColor(R.color.wb_name);
			}
			ForegroundColorSpan span = new ForegroundColorSpan(color);
			spans.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spans;
	}

	public static ClickableSpan typeClick(final Context context,
			final String value) {

		ClickableSpan clickspan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				String uname = value.substring(0, value.length());

				// Only links open anything; a click on a mention or topic does nothing.
				if (value.startsWith("http")) {
					Uri uri = Uri.parse(uname);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// A RemoteViewsService is not an activity, so the new activity needs
					// FLAG_ACTIVITY_NEW_TASK to start from it.
					if (context instanceof RemoteViewsService) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					context.startActivity(intent);
				}

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				int color = context.getResources().getColor(R.color.wb_name);

				if (value.startsWith("@") || value.startsWith("#")) {
					ds.setColor(color);
					ds.setUnderlineText(false);
				} else {
					color = context.getResources().getColor(R.color.hyperlink);
					ds.setColor(color);
					ds.setUnderlineText(true);
				}

			}
		};
		return clickspan;
	}
}
