/*
 * Edits a quantity in a dialog. The minus and plus buttons step the typed value and clamp it to 0
 * to max. OK passes a valid number to the listener and closes the dialog. An out-of-range or
 * non-numeric entry calls onError and marks the field instead.
 */
package com.drarelix.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drarelix.app.R;

/**
 * 修改商品数量的对话框：数量限定在0到max之间
 */
public class EditProductCountDialog extends Dialog implements View.OnClickListener {

	/** 数量确认或输入有误时回调 */
	public interface EditTextNumChangeListener {
		void onCallBack(int num);

		void onError();
	}

	private final int curNum;
	private final double price;
	private final int max;
	private final EditTextNumChangeListener listener;
	private EditText countedt;

	public EditProductCountDialog(Context context, int curNum, double price, int max,
			EditTextNumChangeListener listener) {
		super(context);
		this.curNum = curNum;
		this.price = price;
		this.max = max;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_product_count_layout);
		setTitle(R.string.edit_product_num);
		countedt = (EditText) findViewById(R.id.edit_product_count);
		// Starts from the caller's current quantity.
		countedt.setText(String.valueOf(curNum));
		findViewById(R.id.edit_product_num_descense).setOnClickListener(this);
		findViewById(R.id.edit_product_num_increse).setOnClickListener(this);
		findViewById(R.id.edit_product_ok).setOnClickListener(this);
		findViewById(R.id.edit_product_cancle).setOnClickListener(this);
	}

	/** 输入框中的数量，不是数字时为-1 */
	private int getCount() {
		try {
			// Any text that is not a plain integer, including an empty field, turns into -1, which
			// the checks below treat as invalid.
			return Integer.parseInt(countedt.getText().toString().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int num = getCount();
		if (id == R.id.edit_product_num_increse) {
			// Example with max 5: 5 stays 5, and the text "abc" reads as -1, so plus gives 0 and
			// minus also gives 0.
			countedt.setText(String.valueOf(Math.min(Math.max(num + 1, 0), max)));
		} else if (id == R.id.edit_product_num_descense) {
			countedt.setText(String.valueOf(Math.min(Math.max(num - 1, 0), max)));
		} else if (id == R.id.edit_product_ok) {
			// A -1 from getCount fails here too, so non-numeric text is rejected like an
			// out-of-range number, and the dialog stays open.
			if (num < 0 || num > max) {
				listener.onError();
				countedt.setError("请输入0到" + max + "之间的数量");
				return;
			}
			listener.onCallBack(num);
			dismiss();
		} else {
			dismiss();
		}
	}
}
