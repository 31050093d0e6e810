/*
 * Static factory that returns the package-private card requests typed as BaseRequest.
 */
package com.torlaren.minhang.codes.request;

/**
 * 卡的请求类 为了创建出指定的请求类 返回BaseRequest
 * 
 */
public class CardRequestFactory {

    public static BaseRequest createCardInfos() {
        return new CardInfosRequest();
    }

    public static BaseRequest createCard(String cardId) {
        return new CardRequest(cardId);
    }

    
}
