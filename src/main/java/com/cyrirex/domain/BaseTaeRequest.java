/*
 * Base for TAE REST API requests: subclasses give the path, method name and response class. check
 * accepts everything and getTextParams returns null unless a subclass overrides them.
 */
package com.cyrirex.domain;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.TaobaoResponse;

import java.util.Map;

/**
 * taobao rest api时使用
 *
 * @param <T> 响应类型
 */
public abstract class BaseTaeRequest<T extends TaobaoResponse> extends BaseTaobaoRequest<T> {
    /**
     * 返回请求的tae api的部分url
     */
    abstract public String getTaeApiPath();
    
    /**
     * 获取请求方法名称
     */
    abstract public String getApiMethodName();
    
    /**
     * 获取response对应class
     */
    abstract public Class<T> getResponseClass();

    public String getTaeApiUrl(String taeServerDomain) {
        // No separator is added, so the domain must end exactly where the path begins.
        return taeServerDomain + getTaeApiPath();
    }

    public void check() throws ApiRuleException {
    }

    public Map<String, String> getTextParams() {
        return null;
    }
    
}
