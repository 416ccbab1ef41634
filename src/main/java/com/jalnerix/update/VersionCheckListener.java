package com.jalnerix.update;

/**
 * 版本信息检查监听器，负责将检查结果
 * 回调给调用者
 */
public interface VersionCheckListener {
    /**
     * 检查到版本信息后的回调方法
     * @param info - 服务端下发的版本信息
     */
    public void onVersionInfo(VersionInfo info);

    /**
     * 无法检查到版本信息后的回调方法
     * @param errorCode - 错误代码;<br/>
     * 
     * 1: 调用服务端异常 <br/>
     * 2: 调用服务端超时 <br/>
     * 3: 服务端返回未知结果 <br/>
     * 4: 服务端返回错误代码 <br/>
     */
    public void onCheckFailed(int errorCode);
}
