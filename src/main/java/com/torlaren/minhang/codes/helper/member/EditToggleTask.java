/*
 * Flips the builder's shared editing flag and redraws the grid through refresh. EditToggleListener
 * posts it after hiding the keyboard.
 */
package com.torlaren.minhang.codes.helper.member;

class EditToggleTask implements Runnable {
    final EditToggleListener toggleListener;

    EditToggleTask(EditToggleListener editToggleListener) {
        this.toggleListener = editToggleListener;
    }

    @Override
    public void run() {
        this.toggleListener.builder.editing = !this.toggleListener.builder.editing;
        this.toggleListener.builder.refresh();
    }
}
