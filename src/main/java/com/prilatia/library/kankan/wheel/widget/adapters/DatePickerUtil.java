package com.prilatia.library.kankan.wheel.widget.adapters;

import android.content.Context;

import com.prilatia.library.kankan.wheel.widget.DateArrayAdapter;
import com.prilatia.library.kankan.wheel.widget.DateNumericAdapter;
import com.prilatia.library.kankan.wheel.widget.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

public class DatePickerUtil {
	
	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	public static void updateDaysBefore(WheelView yearView, WheelView monthView,WheelView dayView,boolean exceptionFlag ,Context context,int year_rang) {
		Calendar calendar = Calendar.getInstance();
		// The year wheel starts 50 years before the current year, so item 50 is this year.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 50 + yearView.getCurrentItem());
		// The calendar already holds the selected year, so it is compared with the current one.
		if(calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)){
			if(exceptionFlag){
				int curMonth = calendar.get(Calendar.MONTH);
				// Only months up to the current one are offered, e.g. in May there are 5 entries,
				// so no future month can be picked.
				String monthsContent[] = new String[curMonth + 1];
				for (int i = 0; i <= curMonth; i++) {
					monthsContent[i] = new StringBuilder().append(i + 1).append("月").toString();
				}
				monthView.setViewAdapter(new DateArrayAdapter(context, monthsContent, curMonth));
				monthView.setCurrentItem(curMonth);
				if(curMonth == monthView.getCurrentItem()){
					// Set day
					dayView.setViewAdapter(new DateNumericAdapter(context, 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_MONTH)-1, false));
					int curDay = Math.min(calendar.get(Calendar.DAY_OF_MONTH), dayView.getCurrentItem() + 1);
					dayView.setCurrentItem(curDay - 1, true);
				}
			}else{
				int curMonth = calendar.get(Calendar.MONTH);
				if(monthView.getCurrentItem()==curMonth){
					int today = calendar.get(Calendar.DAY_OF_MONTH);
					// Set day
					dayView.setViewAdapter(new DateNumericAdapter(context, 1, today, calendar.get(Calendar.DAY_OF_MONTH)-1, false));
					dayView.setCurrentItem(today - 1, true);
				}
				else{
					// Calendar months are 0-based, matching the wheel index, so getActualMaximum
					// gives that month's length, e.g. 29 for February in a leap year. The day is set to
					// the 1st so that a later day of today's month does not roll into the next month.
					calendar.set(calendar.get(Calendar.YEAR), monthView.getCurrentItem(), 1);
					int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
					// Set day
					dayView.setViewAdapter(new DateNumericAdapter(context, 1, maxDay, calendar.get(Calendar.DAY_OF_MONTH)-1, false));
					// Clamping keeps the selected day valid when switching to a shorter month,
					// e.g. day 31 becomes 30.
					int curDay = Math.min(maxDay, dayView.getCurrentItem() + 1);
					dayView.setCurrentItem(curDay - 1, true);
				}
			}
		}  else{
			calendar.set(calendar.get(Calendar.YEAR), monthView.getCurrentItem(), 1);
			int curMonth = calendar.get(Calendar.MONTH);
			String monthsContent[] = {"1月","2月","3月","4月","5月","6月",
					"7月","8月","9月","10月","11月","12月"};
			monthView.setViewAdapter(new DateArrayAdapter(context, monthsContent, curMonth));
			monthView.setCurrentItem(curMonth);
			
			int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Set day
			dayView.setViewAdapter(new DateNumericAdapter(context, 1, maxDay, calendar.get(Calendar.DAY_OF_MONTH)-1, false));
			int curDay = Math.min(maxDay, dayView.getCurrentItem() + 1);
			dayView.setCurrentItem(curDay - 1, true);
		}
	}	
	
	
	/**
	 * 更新日期天数
	 * @param yearView 年
	 * @param monthView 月
	 * @param dayView 日
	 * @param exceptionFlag 是否重新设置月份选择器
	 * @param context 上下文
	 * @param Month_Flag 开始月份的标识
	 */
	public static void updateDayAfter(WheelView yearView, WheelView monthView, WheelView dayView, boolean exceptionFlag, Context context, int Month_Flag) {
		Calendar calendar = Calendar.getInstance();
		// The year wheel here starts at the current year, so item 0 is this year.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + yearView.getCurrentItem());
		if(calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)){
			if(exceptionFlag){
				// This counts the remaining months including the current one, e.g. in October
				// (month 9) it gives 3.
				int curMonth = 12 - calendar.get(Calendar.MONTH);
				String monthsContent[] = new String[curMonth];
				for (int i = 0; i < curMonth; i++) {
					monthsContent[i] = new StringBuilder().append(12 - i).append("月").toString();
				}
				
				// Sorted by month number, so index 0 is the current month, e.g. "10月" before "11月".
				Arrays.sort(monthsContent, new Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						return Integer.parseInt(lhs.replace("月", "")) - Integer.parseInt(rhs.replace("月", ""));
					}
				});
				monthView.setViewAdapter(new DateArrayAdapter(context, monthsContent, 0));
				monthView.setCurrentItem(0);
				//设置日类型选择器
				if(monthView.getCurrentItem()==0){
					// Set day
					dayView.setViewAdapter(new DateNumericAdapter(context, calendar.get(Calendar.DAY_OF_MONTH), calendar.getActualMaximum(Calendar.DAY_OF_MONTH), 0, false));
					dayView.setCurrentItem(0, true);
				}
			}else{
				if(monthView.getCurrentItem()==0){
					// Set day
					dayView.setViewAdapter(new DateNumericAdapter(context, calendar.get(Calendar.DAY_OF_MONTH), calendar.getActualMaximum(Calendar.DAY_OF_MONTH), 0, false));
					dayView.setCurrentItem(0, true);
				}
				else{
					// Month_Flag shifts the wheel index to a calendar month when the wheel does
					// not start at January.
					calendar.set(calendar.get(Calendar.YEAR), monthView.getCurrentItem()+Month_Flag, 1);
					int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
					// Set day
					dayView.setViewAdapter(new DateNumericAdapter(context, 1, maxDay, calendar.get(Calendar.DAY_OF_MONTH)-1, false));
					int curDay = Math.min(maxDay, dayView.getCurrentItem() + 1);
					dayView.setCurrentItem(curDay - 1, true);
				}
			}
		}  else{
			calendar.set(calendar.get(Calendar.YEAR), monthView.getCurrentItem(), 1);
			int curMonth = calendar.get(Calendar.MONTH);
			String monthsContent[] = {"1月","2月","3月","4月","5月","6月",
					"7月","8月","9月","10月","11月","12月"};
			monthView.setViewAdapter(new DateArrayAdapter(context, monthsContent, curMonth));
			monthView.setCurrentItem(curMonth);
			
			int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Set day
			dayView.setViewAdapter(new DateNumericAdapter(context, 1, maxDay, calendar.get(Calendar.DAY_OF_MONTH)-1, false));
			int curDay = Math.min(maxDay, dayView.getCurrentItem() + 1);
			dayView.setCurrentItem(curDay - 1, true);
		}
	}
	
	
	
	
	
	
}
