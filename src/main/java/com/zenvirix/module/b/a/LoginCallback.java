package com.zenvirix.module.b.a;

import com.zenvirix.module.b.b.ThirdLoginModel;

/**
 * 登录回调
 */
public interface LoginCallback {

    /**
     * 登录成功
     */
    void onSuccess(ThirdLoginModel model);

    /**
     * 登录失败
     */
    void onFailure(String msg);

    /**
     * 登录取消
     */
    void onCancel();

}
