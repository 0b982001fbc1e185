/*
 * Body for rating an app, built through setters with an application id, review text and score.
 * There are no getters, and setScore stores the score as given.
 */
package cn.peldedor.hbez.entity.requestbody;

public class AppEvaluateReq {
    private String applicationId;
    private String content;
    private int score;  // 0-5

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
