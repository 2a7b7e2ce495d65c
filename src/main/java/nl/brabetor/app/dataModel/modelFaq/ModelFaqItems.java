/*
 * One FAQ entry that Gson fills from the question and answer keys. Either getter returns null when
 * its key is absent from the reply.
 */
package nl.brabetor.app.dataModel.modelFaq;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One question with its answer.
 */
public class ModelFaqItems {
    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("answer")
    @Expose
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
