package com.ixriza.sdk.social.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * FAQ 问题；content 为 HTML。
 */
public class FaqQuestion implements FaqBase {
    private String questionId;
    private String title;
    private String content;

    public String getQuestionId() {
        return questionId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Parses a JSON array of questions, [{"questionId":"..","title":"..","content":".."}]. A
     * parse failure gives null.
     */
    public static List<FaqQuestion> parseQuestionList(String jsonstring) {
        List<FaqQuestion> list = null;
        try {
            list = new Gson().fromJson(jsonstring,
                    new TypeToken<List<FaqQuestion>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses one question object. A parse failure gives null.
     */
    public static FaqQuestion parseQuestion(String jsonstring) {
        FaqQuestion question = null;
        try {
            question = new Gson().fromJson(jsonstring, FaqQuestion.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return question;
    }
}
