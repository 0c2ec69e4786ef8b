package com.htc.home;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Stand-in for the resource context the home screen hands a plug-in's widgets: the plug-in's own
 * resources, with the device's resource package (ids 0x0202xxxx) behind them. That package can't
 * be had here, so each of its drawables is a plain placeholder, a solid shape whose colour
 * follows its id.
 */
public class PluginContext extends ContextWrapper {
	private static final int DEVICE_PACKAGE = 0x0202;

	private final Resources mResources;

	public PluginContext(Context base) {
		super(base);
		mResources = new DeviceResources(base.getResources());
	}

	@Override
	public Resources getResources() {
		return mResources;
	}

	private static class DeviceResources extends Resources {
		@SuppressWarnings("deprecation")
		DeviceResources(Resources res) {
			super(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
		}

		@Override
		public Drawable getDrawable(int id, Theme theme) {
			if (id >>> 16 != DEVICE_PACKAGE) {
				return super.getDrawable(id, theme);
			}
			GradientDrawable placeholder = new GradientDrawable();
			placeholder.setColor(Color.HSVToColor(new float[] { (id & 0xff) * 37 % 360, 0.6f, 0.75f }));
			placeholder.setSize(2, 2);
			return placeholder;
		}
	}
}
