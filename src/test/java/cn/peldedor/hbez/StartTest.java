/*
 * Starts the app the way the launcher does and checks both start paths. A first run goes through
 * the agreement and the introduction to main. A run with isFirst stored as false goes from the
 * splash straight to main. Both paths end in showsTheTabs, which visits the tabs in turn and waits
 * for what each one loads.
 */
package cn.peldedor.hbez;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import androidx.viewpager2.widget.ViewPager2;

import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.splash.IntroduceActivity;
import cn.peldedor.hbez.ui.splash.SplashActivity;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

/** The app's start from its launcher: the first run (agreement, introduction, main) and a later run. */
@RunWith(AppTestRunner.class)
public class StartTest {

    /** The activity that the manifest declares as the launcher. */
    static SplashActivity launch() throws ClassNotFoundException {
        // Resolves the launcher intent against the manifest. If the launcher isn't a
        // SplashActivity, the test fails, because asSubclass throws on any other class.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Ui.start(Class.forName(info.activityInfo.name).asSubclass(SplashActivity.class), intent);
    }

    @Test
    public void firstRunGoesThroughTheAgreementAndTheIntroductionToMain() throws Exception {
        SplashActivity splash = launch();
        Ui.waitFor("the agreement", () -> Ui.shows(splash, "同意"));
        Ui.click(splash, R.id.tvYes);
        Ui.print(splash);
        Ui.waitFor("the countdown", splash::isFinishing);
        IntroduceActivity intro = Ui.next(splash, IntroduceActivity.class);
        ViewPager2 pages = intro.findViewById(R.id.viewPager);
        // Jumps to the last page without animation; the go-next button exists only once that page
        // is bound.
        pages.setCurrentItem(pages.getAdapter().getItemCount() - 1, false);
        Ui.waitFor("the last page", () -> intro.findViewById(R.id.tvGoNext) != null);
        Ui.click(intro, R.id.tvGoNext);
        MainActivity main = Ui.next(intro, MainActivity.class);
        showsTheTabs(main);
    }

    @Test
    public void laterRunGoesFromTheSplashStraightToMain() throws Exception {
        // With isFirst stored as false, the splash skips the agreement and the introduction.
        SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        SplashActivity splash = launch();
        Ui.waitFor("the countdown", splash::isFinishing);
        showsTheTabs(Ui.next(splash, MainActivity.class));
    }

    /** The home tab with the stand-in's weather, then each of the other tabs with what it loads on first show. */
    private static void showsTheTabs(MainActivity main) {
        Ui.waitFor("the home page", () -> Ui.shows(main, "多云 2℃"));
        Ui.click(main, R.id.llTabFour);
        Ui.waitFor("the scenes", () -> Ui.shows(main, "社保医疗"));
        Ui.print(main);
        Ui.click(main, R.id.llTabOne);
        // No one is logged in, so the message tab shows the login gate; tvCancel closes it before
        // the next tab is tapped.
        Ui.waitFor("the message tab's login gate", () -> Ui.shows(main, "请先进行登录"));
        Ui.print(main);
        Ui.click(main, R.id.tvCancel);
        Ui.click(main, R.id.llTabTwo);
        Ui.print(main);
        Ui.click(main, R.id.llTabFive);
        // The personal tab shows my apps even without a login.
        Ui.waitFor("the personal tab with my apps", () -> Ui.shows(main, "公交查询"));
        Ui.print(main);
    }
}
