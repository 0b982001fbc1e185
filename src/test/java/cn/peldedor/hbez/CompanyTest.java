package cn.peldedor.hbez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.peldedor.hbez.ui.company.AddClerkActivity;
import cn.peldedor.hbez.ui.company.BindCompanyActivity;
import cn.peldedor.hbez.ui.company.CompanyAndClerkActivity;
import cn.peldedor.hbez.ui.company.CompanyInfoDetailActivity;
import cn.peldedor.hbez.ui.company.CompanyListActivity;
import cn.peldedor.hbez.ui.main.MainActivity;

/** My company: binding a company as its legal person, the list and its default, the clerks, the details. */
@RunWith(AppTestRunner.class)
public class CompanyTest {

    static CompanyListActivity myCompanies(MainActivity main) {
        Ui.click(main, R.id.rlMyCompany);
        return Ui.next(main, CompanyListActivity.class);
    }

    static void text(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aVerifiedUserBindsACompanyAndManagesItsClerks() throws Exception {
        Session.login("13500000021");
        IdentityTest.verifiedUser("13500000020", "赵六");
        MainActivity main = PersonalTest.personalTab();
        CompanyListActivity list = myCompanies(main);
        Ui.waitFor("the empty list", () -> Ui.shows(list, "您还没有绑定企业"));
        Ui.click(list, R.id.tvGoAddCompany);
        BindCompanyActivity bind = Ui.next(list, BindCompanyActivity.class);
        text(bind, R.id.etCompanyName, "示范科技有限公司");
        text(bind, R.id.etCompanyCode, "91140600MA0K00001X");
        Ui.click(bind, R.id.tvGoBind);
        Ui.waitFor("the binding", () -> Ui.shows(bind, "绑定成功"));
        PersonalTest.tipTimesOut();
        PersonalTest.returnResult(bind, list);
        Ui.waitFor("the company", () -> Ui.shows(list, "示范科技有限公司"));
        Ui.print(list);
        assertTrue(Ui.shows(list, "91140600MA0K00001X") && Ui.shows(list, "法人") && Ui.shows(list, "默认") && Ui.shows(list, "赵六"));

        PersonalTest.clickRow(list, R.id.rvCompany, 0);
        CompanyAndClerkActivity clerks = Ui.next(list, CompanyAndClerkActivity.class);
        Ui.waitFor("no clerks yet", () -> Ui.shows(clerks, "暂无办事人"));
        Ui.click(clerks, R.id.ivClerkAdd);
        AddClerkActivity add = Ui.next(clerks, AddClerkActivity.class);
        text(add, R.id.etClerkName, "钱七");
        text(add, R.id.etClerkPhone, "13500000021");
        text(add, R.id.etClerkIdCard, IdentityTest.ID_NUMBER);
        Ui.click(add, R.id.tvGoAdd);
        Ui.waitFor("the invitation", () -> Ui.shows(add, "邀请成功"));
        PersonalTest.tipTimesOut();
        PersonalTest.returnResult(add, clerks);
        Ui.waitFor("the clerk", () -> Ui.shows(clerks, "钱七") && Ui.shows(clerks, "13500000021"));

        RecyclerView rows = clerks.findViewById(R.id.rvClerk);
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Ui.waitFor("the question", () -> Ui.shows(clerks, "确定解绑该办事人吗？"));
        Ui.click(clerks, R.id.tvConfirm);
        Ui.waitFor("the unbinding", () -> Ui.shows(clerks, "绑定成功"));
        PersonalTest.tipTimesOut();
        Ui.waitFor("no clerks again", () -> Ui.shows(clerks, "暂无办事人") && !Ui.shows(clerks, "钱七"));

        Ui.click(clerks, R.id.rlGoCompanyDetail);
        CompanyInfoDetailActivity detail = Ui.next(clerks, CompanyInfoDetailActivity.class);
        Ui.waitFor("the details", () -> Ui.shows(detail, "存续"));
        Ui.print(detail);
        assertTrue(Ui.shows(detail, "示范科技有限公司") && Ui.shows(detail, "赵六") && Ui.shows(detail, "13500000020"));
    }
}
