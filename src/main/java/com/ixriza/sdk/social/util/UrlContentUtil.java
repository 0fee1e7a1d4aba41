/*
 * Turns plain text into TextView content with clickable links. URLs found by StringUtil are
 * located in the text one after another. A form link gets FormClickSpan when entry is not empty;
 * any other link gets CustomUrlSpan with the normalised URL. LinkMovementMethod is set so that
 * taps reach the spans. Both span types take their colour from the game main activity's resources,
 * so that activity must be set before the text is drawn.
 */
package com.ixriza.sdk.social.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.support.model.FormParameter;

import java.util.List;

public class UrlContentUtil {

    public static void parseContent(Context context, TextView textView, String content, String entry){
        List<String> urllinkList = StringUtil.getUrlLink(content);
        SpannableString sp = new SpannableString(content);
        if(urllinkList.size()!=0){
            // searchFrom moves past each match, so repeated URLs map to successive occurrences.
            // For "a x.com b x.com" the first "x.com" spans 2 to 7 and the second, searched from
            // 7, spans 10 to 15. Each URL must appear after the previous one, or indexOf gives -1
            // and setSpan fails.
            int searchFrom = 0;
            for(int i = 0; i< urllinkList.size(); i++){
                String url =  urllinkList.get(i);
                int start =content.indexOf(url, searchFrom);
                int end = start+url.length();
                searchFrom = end;
                // The test here is contains, while onClick acts only when the URL starts with
                // BASE_FORM_URL; a URL that merely contains it gets a span whose click does
                // nothing.
                if(url.contains(HttpConstants.BASE_FORM_URL)
                        && !TextUtils.isEmpty(entry)){
                    sp.setSpan(new FormClickSpan(context, url, entry), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    // The span covers the original text range but opens the normalised URL.
                    sp.setSpan(new CustomUrlSpan(StringUtil.getStandedUrl(url)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        textView.setText(sp);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Orange text without underline; a click builds a signed-in form URL instead of opening the
     * link directly.
     */
    private static class FormClickSpan extends ClickableSpan{
        String url;
        Context context;
        String entry;

        public FormClickSpan(Context context, String url, String entry){
            this.url=url;
            this.context = context;
            this.entry = entry;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(GlobalController.getInstance().getGameMainActivity().getResources().getColor(R.color.ixriza_orange));
            ds.setUnderlineText(false); //设置下划线
        }

        @Override
        public void onClick(View widget) {
            if(url.startsWith(HttpConstants.BASE_FORM_URL)){
                // Without an id parameter the form id is "".
                String formid = StringUtil.getUrlIdParam(url);
                if(formid == null){
                    formid = "";
                }
                FormParameter formParameter=new FormParameter();
                formParameter.setEntry(entry);
                // Takes the first two characters of the language's text in lower case, so "en_US"
                // becomes "en"; that text must have at least two characters.
                formParameter.setLang(GlobalController.getInstance().getLanguage().toString().substring(0, 2).toLowerCase());
                formParameter.setTimestamp(System.currentTimeMillis());
                formParameter.setUserid(AuthController.getInstance().getCurrentAccountUserId());
                formParameter.setId(formid);
                try {
                    // toPrames adds the parameters to the base form URL; if it throws, the error
                    // is printed and the click has no effect.
                    String formurlString = HttpConstants.BASE_FORM_URL+formParameter.toPrames();
                    ActivitySkipController.skipToWebViewActivity(context, formurlString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Changes only how the link is drawn: orange and underlined. Clicking keeps URLSpan's default
     * behaviour of opening the URL with an ACTION_VIEW intent.
     */
    public static class CustomUrlSpan extends URLSpan {

        public CustomUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(GlobalController.getInstance().getGameMainActivity().getResources().getColor(R.color.ixriza_orange));
            ds.setUnderlineText(true); //设置下划线
        }
    }
}
