package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.util.IndexSelectListener;

class ChoiceDialogListener
  implements IndexSelectListener
{
  final ElectorRecord activity;
  final String[] options;

  ChoiceDialogListener(ElectorRecord paramElectorRecord, String[] paramArrayOfString)
  {
    this.activity = paramElectorRecord;
    this.options = paramArrayOfString;
  }

  @Override
  public void onSelect(int paramInt)
  {
    // Index 0 captures a photo and index 1 picks an image. Any other index, or an empty options
    // array, does nothing.
    if (this.options.length > 0)
    {
      if (paramInt == 0)
        this.activity.capturePhoto();
      if (paramInt == 1)
        this.activity.pickImage();
    }
  }
}
