/*
 * Robolectric tests of the "my company" screens: binding a company, the company list and its
 * default, the clerks, and the company details. The helpers myCompanies and bind chain the
 * navigation: the personal tab opens the list, and the list's add button opens the bind form.
 * Accounts and companies are set up through the identity helpers and direct ApiService calls. The
 * UI then has to reflect that server data. The server state from Session.state() is read inside
 * synchronized blocks.
 */
package cn.peldedor.hbez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.State;
import cn.peldedor.hbez.entity.UserInfo;
import cn.peldedor.hbez.entity.requestbody.AddClerkReq;
import cn.peldedor.hbez.entity.requestbody.OrgAuthReq;
import cn.peldedor.hbez.net.ApiService;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.adapter.CompanyListAdapter;
import cn.peldedor.hbez.ui.company.AddClerkActivity;
import cn.peldedor.hbez.ui.company.BindCompanyActivity;
import cn.peldedor.hbez.ui.company.CompanyAndClerkActivity;
import cn.peldedor.hbez.ui.company.CompanyInfoDetailActivity;
import cn.peldedor.hbez.ui.company.CompanyListActivity;
import cn.peldedor.hbez.ui.identification.IdentificationActivity;
import cn.peldedor.hbez.ui.main.MainActivity;

import retrofit2.Response;

/** My company: binding a company as its legal person, the list and its default, the clerks, the details. */
@RunWith(AppTestRunner.class)
public class CompanyTest {

    /**
     * Opens the list from the personal tab's company row. This only works for a verified user; an
     * unverified one gets the real-name gate instead, as the second test shows.
     */
    static CompanyListActivity myCompanies(MainActivity main) {
        Ui.click(main, R.id.rlMyCompany);
        return Ui.next(main, CompanyListActivity.class);
    }

    /** Binds that company from the list's add button; the user becomes its legal person. */
    static BindCompanyActivity bind(CompanyListActivity list, String name, String code) {
        // Fills in name and code, taps bind and expects the success tip. The bind screen is
        // returned so the caller can go back from it to the list.
        Ui.click(list, R.id.tvGoAddCompany);
        BindCompanyActivity bind = Ui.next(list, BindCompanyActivity.class);
        Ui.type(bind, R.id.etCompanyName, name);
        Ui.type(bind, R.id.etCompanyCode, code);
        Ui.click(bind, R.id.tvGoBind);
        PersonalTest.tip(bind, "绑定成功");
        return bind;
    }

    @Test
    public void aVerifiedUserBindsACompanyAndManagesItsClerks() throws Exception {
        // The logged-in number is the one invited as a clerk later on. The verified number is the
        // one the details expect at the end, with the legal person's name.
        Session.login("13500000021");
        IdentityTest.verifiedUser("13500000020", "赵六");
        MainActivity main = PersonalTest.personalTab();
        CompanyListActivity list = myCompanies(main);
        // The list must be empty before binding, so the company seen afterwards comes from this
        // bind.
        Ui.waitFor("the empty list", () -> Ui.shows(list, "您还没有绑定企业"));
        Ui.back(bind(list, "示范科技有限公司", "91140600MA0K00001X"), list, true);
        Ui.waitFor("the company", () -> Ui.shows(list, "示范科技有限公司"));
        Ui.print(list);
        // The new row shows the code, the legal-person role, the default mark and the verified
        // name. A first bound company is expected to be the default.
        assertTrue(Ui.shows(list, "91140600MA0K00001X") && Ui.shows(list, "法人") && Ui.shows(list, "默认") && Ui.shows(list, "赵六"));

        // Tapping the first row as its legal person opens the clerks screen.
        PersonalTest.clickRow(list, R.id.rvCompany, 0);
        CompanyAndClerkActivity clerks = Ui.next(list, CompanyAndClerkActivity.class);
        Ui.waitFor("no clerks yet", () -> Ui.shows(clerks, "暂无办事人"));
        Ui.click(clerks, R.id.ivClerkAdd);
        AddClerkActivity add = Ui.next(clerks, AddClerkActivity.class);
        Ui.type(add, R.id.etClerkName, "钱七");
        Ui.type(add, R.id.etClerkPhone, "13500000021");
        Ui.type(add, R.id.etClerkIdCard, IdentityTest.ID_NUMBER);
        Ui.click(add, R.id.tvGoAdd);
        PersonalTest.tip(add, "邀请成功");
        Ui.back(add, clerks, true);
        Ui.waitFor("the clerk", () -> Ui.shows(clerks, "钱七") && Ui.shows(clerks, "13500000021"));

        RecyclerView rows = clerks.findViewById(R.id.rvClerk);
        // The first clerk row is long-pressed, which raises the unbind question confirmed below.
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Ui.waitFor("the question", () -> Ui.shows(clerks, "确定解绑该办事人吗？"));
        Ui.click(clerks, R.id.tvConfirm);
        PersonalTest.tip(clerks, "绑定成功");
        Ui.waitFor("no clerks again", () -> Ui.shows(clerks, "暂无办事人") && !Ui.shows(clerks, "钱七"));

        // The company detail screen must show the company status, name, legal person and the legal
        // person's phone.
        Ui.click(clerks, R.id.rlGoCompanyDetail);
        CompanyInfoDetailActivity detail = Ui.next(clerks, CompanyInfoDetailActivity.class);
        Ui.waitFor("the details", () -> Ui.shows(detail, "存续"));
        Ui.print(detail);
        assertTrue(Ui.shows(detail, "示范科技有限公司") && Ui.shows(detail, "赵六") && Ui.shows(detail, "13500000020"));
    }

    @Test
    public void myCompanyNeedsTheRealNameAndBindingAndInvitingCheckTheirEntries() throws Exception {
        // This number is not verified yet, so the company row shows the gate dialog, whose confirm
        // button leads to identification.
        Session.login("13500000022");
        MainActivity main = PersonalTest.personalTab();
        Ui.click(main, R.id.rlMyCompany);
        assertTrue(Ui.shows(main, "此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证"));
        Ui.click(main, R.id.tvConfirm);
        Ui.next(main, IdentificationActivity.class);

        IdentityTest.verifiedUser("13500000022", "孙八");
        // This code is registered directly through the service. The last row of the bind checks
        // reuses it, so that entry must be refused as already certified.
        RetrofitManager.getInstance().getService().orgAuth(new OrgAuthReq("已认证公司", "91140600MA0K00003X")).execute();
        Ui.answer("listOrg", Response.success(null)); // an empty answer: the list comes with a pull
        // Started directly, with an empty first answer. The company only appears after the pull to
        // refresh below.
        CompanyListActivity list = Ui.start(CompanyListActivity.class, new Intent());
        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoRefresh();
        Ui.waitFor("the company", () -> Ui.shows(list, "已认证公司"));
        Ui.click(list, R.id.tvBindCompany);
        BindCompanyActivity bind = Ui.next(list, BindCompanyActivity.class);
        // Each row holds a name, a code and the expected tip, in the same order as the field ids
        // passed below. Checking an empty name, a blank code, a too-short code and a taken code
        // must each leave the form open.
        String[][] binds = {{"", "91140600MA0K00004X", "请输入企业名称"}, {"乙公司", " ", "请输入统一社会信用代码"},
                {"乙公司", "9114", "统一社会信用代码格式不正确"}, {"乙公司", "91140600MA0K00003X", "该企业已被认证"}};
        PersonalTest.checks(bind, R.id.tvGoBind, new int[]{R.id.etCompanyName, R.id.etCompanyCode}, binds);
        assertFalse(bind.isFinishing());

        BaseRsp<Object> error = new BaseRsp<>();
        error.code = 500;
        Ui.answer("listOrgUser", Response.success(error)); // an error without a list: the page stays as it is
        PersonalTest.clickRow(list, R.id.rvCompany, 0);
        CompanyAndClerkActivity clerks = Ui.next(list, CompanyAndClerkActivity.class);
        Ui.waitFor("the error", () -> true);
        // After the error answer the clerks screen must not show the empty-list text either.
        assertFalse(Ui.shows(clerks, "暂无办事人"));
        Ui.click(clerks, R.id.ivClerkAdd);
        AddClerkActivity add = Ui.next(clerks, AddClerkActivity.class);
        // The columns are phone, name, ID number and tip, matching the id order below. The phone
        // comes first here, unlike the typing order used when inviting. The last row is fully
        // valid but uses an unregistered phone.
        String[][] clerkEntries = {{"", "周九", IdentityTest.ID_NUMBER, "请输入手机号"}, {"1350000", "周九", IdentityTest.ID_NUMBER, "请输入正确的手机号"},
                {"13500000029", "", IdentityTest.ID_NUMBER, "请输入姓名"}, {"13500000029", "周九", "", "请输入身份证号"},
                {"13500000029", "周九", IdentityTest.ID_NUMBER, "该手机号未注册"}};
        PersonalTest.checks(add, R.id.tvGoAdd, new int[]{R.id.etClerkPhone, R.id.etClerkName, R.id.etClerkIdCard}, clerkEntries);
        assertFalse(add.isFinishing());
    }

    @Test
    public void theLegalPersonPicksTheDefaultCompanyAndAClerkSeesTheCompanyAsClerk() throws Exception {
        // The logged-in number becomes the clerk later; the verified number is the legal person of
        // both companies bound below.
        Session.login("13500000024");
        UserInfo legal = IdentityTest.verifiedUser("13500000023", "吴十");
        ApiService api = RetrofitManager.getInstance().getService();
        api.orgAuth(new OrgAuthReq("甲公司", "91140600MA0K00005X")).execute();
        api.orgAuth(new OrgAuthReq("乙公司", "91140600MA0K00006X")).execute();
        MainActivity main = PersonalTest.personalTab();
        CompanyListActivity list = myCompanies(main);
        Ui.waitFor("the companies", () -> Ui.shows(list, "乙公司"));
        // The first tap enters selection, the icon of row 1 picks the second company, and the
        // second tap saves the choice.
        Ui.click(list, R.id.tvSetDefault);
        RecyclerView rows = list.findViewById(R.id.rvCompany);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivDefaultSelect).performClick();
        Ui.clickAgain(list, R.id.tvSetDefault);
        Ui.waitFor("the new default", () -> Ui.shows(list, "设置成功"));
        // After the save the reloaded adapter data marks row 1 as default (value 1). The assertion
        // below then checks that the server's user record names that company.
        Ui.waitFor("the list again", () -> ((CompanyListAdapter) rows.getAdapter()).getData().get(1).getDefaultEnterprise() == 1);
        State state = Session.state();
        synchronized (state) {
            assertEquals("乙公司", state.users.get(legal.getId()).get("enterpriseName").getAsString());
        }
        // The second company's id is used to invite the logged-in number as its clerk through the
        // service.
        String orgId = ((CompanyListAdapter) rows.getAdapter()).getData().get(1).getId();
        api.addOrgUser(new AddClerkReq(orgId, "郑一", "13500000024", IdentityTest.ID_NUMBER)).execute();

        IdentityTest.verifiedUser("13500000024", "郑一");
        CompanyListActivity clerkList = Ui.start(CompanyListActivity.class, new Intent());
        Ui.waitFor("the clerk's company", () -> Ui.shows(clerkList, "乙公司"));
        // Seen by the clerk, the row shows the clerk role and the legal person's name.
        assertTrue(Ui.shows(clerkList, "办事人") && Ui.shows(clerkList, "吴十"));
        PersonalTest.clickRow(clerkList, R.id.rvCompany, 0);
        // A clerk's tap on the company row starts no screen.
        assertEquals(null, shadowOf(clerkList).getNextStartedActivity());
        synchronized (state) {
            // The clerk's server record must carry the flag value "1" after being invited.
            assertEquals("1", state.userByPhone("13500000024").get("wordFlag").getAsString());
        }
    }
}
