package com.valvotra.esign.paas.tech.service;

import com.valvotra.esign.paas.tech.bean.request.AuthEffectiveInfoParam;
import com.valvotra.esign.paas.tech.bean.request.AuthFlowSignUrlParam;
import com.valvotra.esign.paas.tech.bean.request.OfflineCreateAuthParam;
import com.valvotra.esign.paas.tech.bean.request.OfflineCreateLegalRepAuthParam;
import com.valvotra.esign.paas.tech.bean.request.OnlineCreateAuthParam;
import com.valvotra.esign.paas.tech.bean.request.OnlineCreateLegalRepAuthParam;
import com.valvotra.esign.paas.tech.bean.request.UploadAuthFileParam;
import com.valvotra.esign.paas.tech.bean.request.UploadLegalAuthFileParam;
import com.valvotra.esign.paas.tech.bean.result.AuthEffectiveInfoResult;
import com.valvotra.esign.paas.tech.bean.result.AuthFlowSignUrlResult;
import com.valvotra.esign.paas.tech.bean.result.AuthInfoResult;
import com.valvotra.esign.paas.tech.bean.result.OfflineCreateAuthResult;
import com.valvotra.esign.paas.tech.bean.result.OnlineCreateAuthResult;
import com.valvotra.esign.paas.tech.bean.result.Result;

/**
 * 描述：授权相关操作类
 */
public interface AuthService {

    /**
     * 描述：在线创建授权
     */
    OnlineCreateAuthResult createAuth(OnlineCreateAuthParam onlineCreateAuthParam);

    /**
     * 描述：撤销授权
     */
    Result cancel(String authId);

    /**
     * 描述：查询授权
     */
    AuthInfoResult queryAuth(String authId);

    /**
     * 描述：获取授权流程URL
     */
    AuthFlowSignUrlResult getAuthFlowUrl(AuthFlowSignUrlParam authFlowSignUrlParam);

    /**
     * 描述：离线创建授权书
     */
    OfflineCreateAuthResult createAuthOffline(OfflineCreateAuthParam createAuthRequest);

    /**
     * 描述：上传授权书
     */
    Result uploadAuthFile(UploadAuthFileParam uploadAuthFileRequest);

    /**
     * 描述：在线创建法人委托驻场授权
     */
    OnlineCreateAuthResult createLegalAuth(OnlineCreateLegalRepAuthParam onlineCreateLegalRepAuthParam);

    /**
     * 描述：离线创建法人委托驻场授权
     */
    OfflineCreateAuthResult createOfflineLegalAuth(OfflineCreateLegalRepAuthParam offlineCreateLegalRepAuthParam);

    /**
     * 描述：上传法人授权书
     */
    Result uploadLegalAuthFile(UploadLegalAuthFileParam uploadLegalAuthFileParam);

    /**
     * 描述：查询有效授权信息
     */
    AuthEffectiveInfoResult queryEffectiveAuthInfo(AuthEffectiveInfoParam authEffectiveInfoParam);

}
