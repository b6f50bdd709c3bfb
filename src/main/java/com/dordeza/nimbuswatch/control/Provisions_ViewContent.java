/*
 * Shows a static provisions panel and loosens its text spacing: setLineSpacing adds 1 pixel per
 * line and scales line height by 1.3.
 */
package com.dordeza.nimbuswatch.control;

import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

public class Provisions_ViewContent extends _selectContentMenu {

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_provisions_viewpanel);
		TextView txt_field = (TextView) findViewById(R.id.txt_field);
		txt_field.setLineSpacing((float) 1, (float) 1.3);

	}

}
