/*
 * Drives the search screen through Robolectric. search types a keyword and taps search, searchPage
 * opens the screen with the given action and mode extras, and history reads the adapter data
 * behind the history list. The tests open results from the home tab and from the scenes tab. They
 * check the order of the history and deleting from it across newly started screens, the refusal of
 * a blank keyword, empty results, and company results.
 */
package cn.peldedor.hbez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.search.HomeSearchResultActivity;
import cn.peldedor.hbez.ui.search.SceneSearchResultActivity;
import cn.peldedor.hbez.ui.search.SearchActivity;

/** Search from the home and the scenes tab, its history, the blank keyword and empty results. */
@RunWith(AppTestRunner.class)
public class SearchTest {

    /** Types the keyword and taps "search". */
    static void search(Activity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.etSearch)).setText(keyword);
        Ui.click(activity, R.id.tvSearch);
    }

    /**
     * The tests pass 999 as the action; the company search uses mode 1, and the others use 0.
     */
    static SearchActivity searchPage(int action, int mode) {
        return Ui.start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("action_key", action).putExtra("mode_key", mode));
    }

    @SuppressWarnings("unchecked")
    static java.util.List<String> history(SearchActivity page) {
        // Reads the adapter's own data list, so the order checked is the order the adapter holds.
        return ((BaseQuickAdapter<String, ?>) ((RecyclerView) page.findViewById(R.id.rvHistory)).getAdapter()).getData();
    }

    @Test
    public void homeSearchFindsAppsAndNewsAndOpensANewsItem() {
        MainActivity main = HomeTest.home();
        Ui.click(main, R.id.rlSearch);
        SearchActivity page = Ui.next(main, SearchActivity.class);
        // 公 matches 公交查询, 公积金查询 and the notice titles, but not 社保查询, which doesn't contain it.
        search(page, "公");
        HomeSearchResultActivity result = Ui.next(page, HomeSearchResultActivity.class);
        Ui.waitFor("the results", () -> Ui.shows(result, "公交查询") && Ui.shows(result, "通知公告第3期"));
        assertTrue(Ui.shows(result, "公积金查询"));
        assertFalse(Ui.shows(result, "社保查询"));
        ContentTest.opensDetail(result, "通知公告第1期", "https://h5.portal.example/#/news/2-1");
    }

    @Test
    public void historyKeepsTheNewestFirstDeletesOneOrAllAndRefusesABlankKeyword() {
        SearchActivity page = searchPage(999, 0);
        EditText keyword = page.findViewById(R.id.etSearch);
        keyword.setText("   ");
        // The keyword is only spaces, so the keyboard's search key is refused with a tip and no
        // result screen starts.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        Ui.waitFor("the blank keyword tip", () -> Ui.shows(page, "搜索内容不能为空"));
        assertNull(shadowOf(page).getNextStartedActivity());

        search(page, "甲");
        keyword.setText("乙");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 乙 was searched last, so it heads the list.
        assertEquals(Arrays.asList("乙", "甲"), history(page));
        Ui.click(page, R.id.ivDelete); // on the first row
        assertTrue(Ui.shows(page, "是否删除当前数据？"));
        Ui.click(page, R.id.tvConfirm);
        page.onBackPressed();

        // A newly started page reads the stored history, so only 甲 is left after the deletion.
        SearchActivity again = searchPage(999, 0);
        assertEquals(Arrays.asList("甲"), history(again));
        Ui.click(again, R.id.tvDeleteAll);
        assertTrue(Ui.shows(again, "是否删除全部？"));
        Ui.click(again, R.id.tvConfirm);
        again.onBackPressed();
        // After deleting everything, a newly opened page has an empty history.
        assertTrue(history(searchPage(999, 0)).isEmpty());
    }

    @Test
    public void sceneSearchCountsWhatItFindsAndEmptyResultsSayZero() {
        MainActivity main = HomeTest.home();
        Ui.click(main, R.id.llTabFour);
        Ui.waitFor("the scenes", () -> Ui.shows(main, "社保医疗"));
        Ui.click(main, R.id.rlSearch);
        SearchActivity page = Ui.next(main, SearchActivity.class);
        // 查询 matches three scenes, so the count shows 3.
        search(page, "查询");
        SceneSearchResultActivity result = Ui.next(page, SceneSearchResultActivity.class);
        TextView count = result.findViewById(R.id.tvNum);
        Ui.waitFor("the count", () -> "3".equals(count.getText().toString()));
        assertTrue(Ui.shows(result, "社保查询") && Ui.shows(result, "公积金查询") && Ui.shows(result, "公交查询"));
        // Searching again from the result screen itself updates the same count view.
        search(result, "无此服务");
        Ui.waitFor("no result", () -> "0".equals(count.getText().toString()));

        HomeSearchResultActivity home = Ui.start(HomeSearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeSearchResultActivity.class).putExtra("intent_key", "无此服务"));
        // The home result screen, started directly with a keyword that matches nothing, shows the
        // zero text once in each of its two sections.
        Ui.waitFor("the empty sections", () -> Ui.texts(home).stream().filter("已为您查询到0条数据"::equals).count() == 2);
    }

    @Test
    public void companySearchFindsCompanyAppsAndPolicies() {
        SearchActivity page = searchPage(999, 1);
        // With mode 1, 政策 finds 政策申报 and 惠企政策1号, while 企业开办 doesn't match.
        search(page, "政策");
        HomeSearchResultActivity result = Ui.next(page, HomeSearchResultActivity.class);
        Ui.waitFor("the results", () -> Ui.shows(result, "政策申报") && Ui.shows(result, "惠企政策1号"));
        assertFalse(Ui.shows(result, "企业开办"));
    }
}
