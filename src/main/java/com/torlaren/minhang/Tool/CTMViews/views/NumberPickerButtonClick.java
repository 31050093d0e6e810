package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;

import com.torlaren.minhang.jia.R;

class NumberPickerButtonClick
  implements View.OnClickListener
{
  final NumberPicker picker;

  NumberPickerButtonClick(NumberPicker picker)
  {
    this.picker = picker;
  }

  @Override
  public void onClick(View v)
  {
    // Typed text is validated first so stepping starts from the typed value.
    if (!this.picker.skipValidation)
    {
      picker.validateInput(picker.inputText);
      if (!this.picker.inputText.hasFocus())
        this.picker.inputText.requestFocus();
    }
    // The clicked view's id is matched against the increment and decrement ids. Any other id
    // changes nothing.
    if (R.id.increment == v.getId())
      this.picker.changeCurrent(this.picker.current + 1);
    else
      if (R.id.decrement == v.getId())
      {
        this.picker.changeCurrent(this.picker.current - 1);
        return;
      }
  }
}
