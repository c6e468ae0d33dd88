// Plain stand-in for Google+'s PlusOneButton (a sign-in service, not rebuilt here): a "+1" button that
// answers clicks only once initialised, by opening its URL for result from the hosting activity.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {
	private String url;
	private int requestCode;

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
		setOnClickListener(v -> {
			if (url != null) {
				((Activity) getContext()).startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
			}
		});
	}

	public void initialize(String url, int requestCode) {
		this.url = url;
		this.requestCode = requestCode;
	}
}
