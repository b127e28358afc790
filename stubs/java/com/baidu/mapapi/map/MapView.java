package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapView: no map tiles, only a light background with the
 * centre's coordinates and a dot with its coordinates for each mark, placed around the centre.
 */
public class MapView extends View {
	// Screen distance of one degree, in dp
	private static final float DP_PER_DEGREE = 2000;

	private BaiduMap mMap = new BaiduMap(this);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDensity;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		setBackgroundColor(0xFFF2EFE9);
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextSize(14 * mDensity);
		mDotPaint.setColor(Color.RED);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Until setMapStatus gives a centre, only the background is drawn and marks stay hidden,
		// unlike Baidu's MapView, which shows a map at its default centre.
		LatLng center = mMap.center;
		if (center == null) {
			return;
		}
		canvas.drawText("中心 " + text(center), 10 * mDensity, 24 * mDensity, mTextPaint);
		float scale = DP_PER_DEGREE * mDensity;
		for (LatLng mark : mMap.marks) {
			float x = getWidth() / 2f + (float) (mark.longitude - center.longitude) * scale;
			float y = getHeight() / 2f - (float) (mark.latitude - center.latitude) * scale;
			canvas.drawCircle(x, y, 6 * mDensity, mDotPaint);
			canvas.drawText(text(mark), x + 10 * mDensity, y + 5 * mDensity, mTextPaint);
		}
	}

	private static String text(LatLng point) {
		return point.latitude + ", " + point.longitude;
	}
}
