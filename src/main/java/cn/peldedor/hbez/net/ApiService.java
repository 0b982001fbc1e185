/*
 * Declares the app's Retrofit HTTP endpoints, all POST, with paths relative to the base URL of the
 * Retrofit instance that builds the proxy. Each method returns an unexecuted Call around a BaseRsp
 * envelope, typed with the expected payload where one is declared and raw otherwise, so the caller
 * decides whether to execute or enqueue it. The three login methods share app/login and differ
 * only in the fixed auth-type header, and three methods share getAppLayoutConfig, differing only
 * in how the payload is typed. Bodies pass through the configured converter, while bodiless calls
 * declare a form-urlencoded Content-Type.
 */
package cn.peldedor.hbez.net;

import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.ClerkEntity;
import cn.peldedor.hbez.entity.DeviceEntity;
import cn.peldedor.hbez.entity.InfoEntity;
import cn.peldedor.hbez.entity.InfoTypeEntity;
import cn.peldedor.hbez.entity.OrgEntity;
import cn.peldedor.hbez.entity.OrgInfoEntity;
import cn.peldedor.hbez.entity.PageInfo;
import cn.peldedor.hbez.entity.UpdataEntity;
import cn.peldedor.hbez.entity.WorkHomeResp;
import cn.peldedor.hbez.entity.WorkNewsReq;
import cn.peldedor.hbez.entity.requestbody.AddClerkReq;
import cn.peldedor.hbez.entity.requestbody.AppEvaluateReq;
import cn.peldedor.hbez.entity.requestbody.AppUpdataReq;
import cn.peldedor.hbez.entity.requestbody.AuthReq;
import cn.peldedor.hbez.entity.requestbody.AvatarReq;
import cn.peldedor.hbez.entity.requestbody.CheckPhoneReq;
import cn.peldedor.hbez.entity.requestbody.CollectionListReq;
import cn.peldedor.hbez.entity.requestbody.EventLogReq;
import cn.peldedor.hbez.entity.requestbody.InfoListReq;
import cn.peldedor.hbez.entity.requestbody.LayoutConfigReq;
import cn.peldedor.hbez.entity.requestbody.ModifyPwdReq;
import cn.peldedor.hbez.entity.requestbody.MsgListReq;
import cn.peldedor.hbez.entity.requestbody.OnekeyLoginReq;
import cn.peldedor.hbez.entity.requestbody.OrgAuthReq;
import cn.peldedor.hbez.entity.requestbody.PwdLoginReq;
import cn.peldedor.hbez.entity.requestbody.RecordReq;
import cn.peldedor.hbez.entity.requestbody.RegisterReq;
import cn.peldedor.hbez.entity.requestbody.SearchReq;
import cn.peldedor.hbez.entity.requestbody.SendLoginCodeReq;
import cn.peldedor.hbez.entity.requestbody.SmsLoginReq;
import cn.peldedor.hbez.entity.requestbody.UserAuthReq;
import cn.peldedor.hbez.entity.requestbody.UserTypeReq;
import cn.peldedor.hbez.entity.responsebody.CompanyHomeResp;
import cn.peldedor.hbez.entity.responsebody.GetUserResp;
import cn.peldedor.hbez.entity.responsebody.HomeResp;
import cn.peldedor.hbez.entity.responsebody.HomeSearchResp;
import cn.peldedor.hbez.entity.responsebody.OfficeDataEntity;
import cn.peldedor.hbez.entity.responsebody.SceneResp;
import cn.peldedor.hbez.entity.responsebody.SmsLoginResp;
import cn.peldedor.hbez.entity.responsebody.VisitAppResp;
import cn.peldedor.hbez.entity.responsebody.WorkResp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {

    //一键登录
    @Headers({"auth-type: APP_CODE"})
    @POST("app/login")
    Call<BaseRsp<SmsLoginResp>> onekeyLogin(@Header("DEVICE_UID") String deviceId, @Header("DEVICE_NAME") String deviceName, @Header("DEVICE_VERSION") String deviceVersion, @Body OnekeyLoginReq param);

    //短信登录
    @Headers({"auth-type: APP_PHONE"})
    @POST("app/login")
    Call<BaseRsp<SmsLoginResp>> smsLogin(@Body SmsLoginReq param);

    //密码登录
    @Headers({"auth-type: APP_PASSWORD"})
    @POST("app/login")
    Call<BaseRsp<SmsLoginResp>> pwdLogin(@Body PwdLoginReq param);

    //登出
    @POST("app/logout")
    Call<BaseRsp<String>> logout(@Header("auth-type") String type);

    //发送账号密码修改验证码
    @POST("app/city/user/sendPasswordCode")
    Call<BaseRsp<String>> sendPasswordCode(@Body SendLoginCodeReq param);

    //发送登录验证码
    @POST("app/city/user/sendLoginCode")
    Call<BaseRsp<String>> sendLoginCode(@Body SendLoginCodeReq param);
    //发送注册验证码
    @POST("app/city/user/sendRegisterCode")
    Call<BaseRsp<String>> sendRegisterCode(@Body SendLoginCodeReq param);

    //修改密码
    @POST("app/city/user/updatePassword")
    Call<BaseRsp<String>> updatePassword(@Body ModifyPwdReq param);

    //获取场景
    @POST("app/city/newapp/SceneConfigGroupList")
    Call<BaseRsp<SceneResp>> sceneConfigGroupList(@Body Object param);

    //获取场景下子应用列表
    @POST("app/city/newapp/SceneConfigList")
    Call<BaseRsp<ArrayList<AppEntity>>> sceneConfigList(@Body SearchReq param);

    //我的部门
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("app/city/user/listOrg")
    Call<BaseRsp<ArrayList<OrgEntity>>> listOrg();

    //获取部门数据
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("app/city/user/listOrgUser/{id}")
    Call<BaseRsp<ArrayList<ClerkEntity>>> listOrgUser(@Path("id") String id);

    //账号注册
    @POST("app/city/user/register")
    Call<BaseRsp> register(@Body RegisterReq param);

    //判断验证码
    @POST("app/city/user/checkCode")
    Call<BaseRsp> checkCode(@Body CheckPhoneReq param);

    //判断验证码
    @POST("app/city/user/checkNewCode")
    Call<BaseRsp> checkNewCode(@Body CheckPhoneReq param);

    //主页获取
    @POST("app/city/newapp/selectAppHomeDataAll")
    Call<BaseRsp<HomeResp>> selectAppHomeDataAll(@Body Object param);

    //主页搜索
    @POST("app/city/newapp/selectAppHomeSerch")
    Call<BaseRsp<HomeSearchResp>> selectAppHomeSerch(@Body SearchReq param);


    //功能大厅
    @POST("app/city/newapp/getAppLayoutConfig")
    Call<BaseRsp> getAppLayoutConfig(@Body LayoutConfigReq param);

    //工作-我的应用
    @POST("app/city/newapp/getAppLayoutConfig")
    Call<BaseRsp<WorkResp>> getWorkLayoutConfig(@Body LayoutConfigReq param);

    //关怀-nav
    @POST("app/city/newapp/getAppLayoutConfig")
    Call<BaseRsp<WorkResp>> getCareLayoutConfig(@Body LayoutConfigReq param);

    //获取用户信息
    @POST("app/city/newapp/getUser")
    Call<BaseRsp<GetUserResp>> getUser(@Body UserTypeReq param);

    //上传头像
    @POST("app/city/user/uploadAvatar")
    Call<BaseRsp> uploadAvatar(@Body AvatarReq param);

    //用户认证
    @POST("app/city/user/auth")
    Call<BaseRsp> userAuth(@Body UserAuthReq param);

    //人脸活体认证
    @POST("app/city/user/authUpload")
    Call<BaseRsp> userFaceAuth(@Body UserAuthReq param);

    //登录设备列表
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("app/city/user/list")
    Call<BaseRsp<ArrayList<DeviceEntity>>> userDeviceList();

    //获取消息列表
    @POST("app/city/manageapp/appMessageList")
    Call<BaseRsp<ArrayList<InfoEntity>>> appMessageList(@Body MsgListReq param);

    //发送绑定新号码验证码
    @POST("app/city/user/sendBindNewCode")
    Call<BaseRsp> sendBindNewCode(@Body SendLoginCodeReq param);

    //发送绑定原号码验证码
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("app/city/user/sendBindOldCode")
    Call<BaseRsp> sendBindOldCode();

    //资讯列表
    @POST("app/city/manageapp/appinformationList")
    Call<BaseRsp<ArrayList<InfoEntity>>> appinformationList(@Body InfoListReq param);

    //积分列表
    @POST("app/city/user/pointsList")
    Call<BaseRsp<ArrayList<InfoEntity>>> pointsList(@Body PageInfo param);

    //常见问题列表
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("app/city/portal/getProblem")
    Call<BaseRsp<ArrayList<InfoEntity>>> getProblem();

    //用户注销
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("app/city/user/del")
    Call<BaseRsp> logoff();

    //工作办公首页
    @POST("app/city/mgmt/home")
    Call<BaseRsp<WorkHomeResp>> workmgmthome(@Body Object param);

    //工作事项记录统计
    @POST("app/city/portal/getBasicConfig/JCPZ012")
    Call<BaseRsp<OfficeDataEntity>> getOfficeData(@Body Object param);

    //工作应用列表
    @POST("app/city/mgmt/listApplications")
    Call<BaseRsp<List<AppEntity>>> workmgmtlistApplications(@Body Object param);

    //待办标题
    @POST("app/city/mgmt/listTodosTitle")
    Call<BaseRsp<ArrayList<InfoTypeEntity>>> workmgmtlistTodosTitle(@Body Object param);

    //待办列表
    @POST("app/city/mgmt/listTodos")
    Call<BaseRsp<ArrayList<InfoEntity>>> workmgmtlistTodos(@Body WorkNewsReq param);

    //政策导航
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("app/city/policy/nav")
    Call<BaseRsp<ArrayList<InfoTypeEntity>>> policyNav();

    //政策列表
    @POST("app/city/policy/page")
    Call<BaseRsp<ArrayList<InfoEntity>>> policyPage(@Body InfoListReq param);

    //记录
    @POST("app/city/visitEventLog/record")
    Call<BaseRsp> record(@Body RecordReq param);

    //保存事件日志
    @POST("app/city/policy/eventLogSave")
    Call<BaseRsp> eventLogSave(@Body EventLogReq param);

    /**
     * Same path as eventLogSave, but it takes a prebuilt okhttp3 RequestBody, which Retrofit sends
     * unchanged without the converter, so the caller fixes the content type and encoding inside
     * the body itself.
     */
    @POST("app/city/policy/eventLogSave")
    Call<BaseRsp> eventLogSaves(@Body RequestBody param);

    //政策首页
    @POST("app/city/policy/home")
    Call<BaseRsp<CompanyHomeResp>> policyHome(@Body Object param);

    //政策搜索
    @POST("app/city/policy/homeSearch")
    Call<BaseRsp<HomeSearchResp>> policyHomeSearch(@Body SearchReq param);

    //资讯类型
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("app/city/manageapp/appinformationTypeList")
    Call<BaseRsp<ArrayList<InfoTypeEntity>>> appinformationTypeList();

    //获取版本更新信息
    @POST("app/city/manageapp/getUpdateVersion")
    Call<BaseRsp<UpdataEntity>> getUpdateVersion(@Body AppUpdataReq param);

    //获取分配权限
    @POST("app/city/user/app/authorizeApplication")
    Call<BaseRsp<AppEntity>> authorizeApplication(@Body AuthReq param, @Header("user-type") String type);

    //访问应用
    @POST("app/city/user/app/visitApplication/{id}")
    Call<BaseRsp<VisitAppResp>> visitApplication(@Path("id") String id, @Header("user-type") String type);

    //收藏应用
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("app/city/user/app/collect/{id}")
    Call<BaseRsp> collectApp(@Path("id") String id);

    //取消收藏应用
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("app/city/user/app/unCollect/{id}")
    Call<BaseRsp> unCollectApp(@Path("id") String id);

    //收藏列表
    @POST("app/city/user/listCollect")
    Call<BaseRsp<List<AppEntity>>> listCollect(@Body CollectionListReq param);

    //应用评价
    @POST("app/city/user/app/evaluate")
    Call<BaseRsp> evaluateApp(@Body AppEvaluateReq param);

    /**
     * Sends an OrgAuthReq as the converted body and reads the answer as a raw BaseRsp with no
     * typed payload; the same request type is also the body of getAppBasicConfign, which types its
     * payload as one InfoTypeEntity.
     */
    @POST("app/city/user/orgAuth")
    Call<BaseRsp> orgAuth(@Body OrgAuthReq param);

    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("app/city/manageapp/selectAppStart")
    Call<BaseRsp<String>> selectAppStart();

    /**
     * @description 此接口用于获取每个大类下的基本信息
     */
    @POST("app/city/manageapp/getAppBasicConfig")
    Call<BaseRsp<InfoTypeEntity>> getAppBasicConfign(@Body OrgAuthReq param);

    /**
     * The id fills the {id} segment after URL-encoding, so a slash in it stays inside that one
     * segment instead of adding a path level; the payload is a single OrgInfoEntity rather than a
     * list.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("app/city/user/getOrg/{id}")
    Call<BaseRsp<OrgInfoEntity>> getOrg(@Path("id") String id);

    /**
     * Sends an AddClerkReq as the body and reads a raw BaseRsp; listOrgUser and delOrgUser work on
     * the same user/ path family but take their department or user id in the path instead of in a
     * body.
     */
    @POST("app/city/user/addOrgUser")
    Call<BaseRsp> addOrgUser(@Body AddClerkReq param);

    /**
     * @description 接口主要用于移除部门内已授权的人员
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("app/city/user/delOrgUser/{id}")
    Call<BaseRsp> delOrgUser(@Path("id") String id);

    /**
     * @description 接口主要用于设置默认部门（公司）
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("app/city/user/setDefaultOrg/{id}")
    Call<BaseRsp> setDefaultOrg(@Path("id") String id);



}
