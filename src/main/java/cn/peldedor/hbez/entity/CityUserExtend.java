/*
 * Plain holder for a user's points and points grade, both stored as strings and exposed through a
 * getter and setter each.
 */
package cn.peldedor.hbez.entity;

public class CityUserExtend {
   private String userPoints;  //积分
   private String userPointsGrade; //等级

    public String getUserPoints() {
        return userPoints;
    }

    public void setUserPoints(String userPoints) {
        this.userPoints = userPoints;
    }

    public String getUserPointsGrade() {
        return userPointsGrade;
    }

    public void setUserPointsGrade(String userPointsGrade) {
        this.userPointsGrade = userPointsGrade;
    }
}
