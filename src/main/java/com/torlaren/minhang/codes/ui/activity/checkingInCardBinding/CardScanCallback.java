/*
 * Receives scanned check-in card numbers from the notification manager. It stores each non-empty
 * number on the controller and shows it in the scanned-card panel.
 */
package com.torlaren.minhang.codes.ui.activity.checkingInCardBinding;

import android.text.TextUtils;

import com.torlaren.minhang.modules.NotificationManager.NotificationCallbackImpl;

class CardScanCallback extends NotificationCallbackImpl {
    final CardBindingController controller;
    
    CardScanCallback(CardBindingController controller) {
        this.controller = controller;
    }
    
    @Override
    public void onMessage(Object object) {
        onCardScanned((String)object);
    }
    
    public void onCardScanned(String cardNumber) {
        // A null or empty scan is dropped, which leaves the previous cardNo and panel unchanged.
        if (!TextUtils.isEmpty(cardNumber)) {
            controller.cardNo = cardNumber;
            controller.showBoundCard(true, cardNumber);
        }
    }
}
