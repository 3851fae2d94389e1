/*
 * Helpers that pick a new image file path, restrict an EditText to decimal input and start
 * navigation in a map app. Navigation runs in two steps: showNavigationChoice lets the user pick
 * the start or end point, then openMapNavigation lists the installed apps from a fixed set of four
 * and fires an Intent with the chosen coordinates. Both pickers are BottomListPopup lists anchored
 * to the Activity's decor view. Each selection is dispatched on the item's code rather than its
 * list position, because entries are added only when they apply.
 */
package com.zenvirix.paotui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import com.albetia.hhbaseutils.AppUtils;
import com.albetia.hhbaseutils.FileUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.constant.AppConstants;
import com.zenvirix.paotui.goods2.BottomListPopup;
import com.zenvirix.paotui.listener.OnPositionListener;
import com.zenvirix.paotui.rider.Choice;
import com.tencent.open.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
	public static String createImagePath() {
		// The directory is created before the path is returned; the name is the current
		// millisecond time, so two calls in the same millisecond yield the same path.
		FileUtils.createDirectory(AppConstants.IMAGE_DIR);
		return AppConstants.IMAGE_DIR + System.currentTimeMillis() + ".jpg";
	}
	
	// 设置edittext输入小数
		public static void setDecimalFilter(final EditText editText, final int decimalDigits,
				final int decimalNumber) {
			// decimalDigits caps the digits after the dot and decimalNumber caps the length of the
			// existing text; setFilters replaces any filters already on the EditText. Returning a
			// string replaces the typed text, returning "" drops it and returning null accepts it.
			InputFilter[] filters = new InputFilter[] { new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					LogUtils.log("decimalNumber", "start==" + start + "==end==" + end
							+ "==dstart==" + dstart + "==dend" + dend);
					// Typing a dot into an empty field yields "0.", and typing 0 after a lone 0
					// yields "." so the field reads "0." instead of "00".
					if (dest.length() == 0 && source.equals(".")) {
						return "0.";
					}
					if (dest.length() == 1 && dest.toString().equals("0")
							&& source.equals("0")) {
						dest.subSequence(0, 1);
						return ".";
					}
					String dStr = dest.toString();
					// Once the text reaches decimalNumber characters every insertion is dropped;
					// deletions pass an empty source, so returning "" still lets them through.
					if (dStr.length() >= decimalNumber) {
						return "";
					}

					String[] splitArray = dStr.split("\\.");
					if (splitArray.length > 1) {
						String dotValue = splitArray[1];
						String dotStart = editText.getText().toString().trim();
						int dotIndex = dotStart.indexOf(".");
						// Only input to the right of the dot is blocked once the fraction is full,
						// e.g. with decimalDigits 2 and text 12.34 a digit at position 5 is
						// dropped, but one at position 1, before the dot at index 2, is accepted.
						if (dotValue.length() == decimalDigits && dotIndex < dstart) {
							return "";
						}
					}
					return null;
				}
			} };
			editText.setFilters(filters);
		}
		
		/**
		 * Offers an optional entry with code "0", which uses the start coordinates, and always an
		 * entry with code "1", which uses the end ones. context must be an Activity because of the
		 * cast below.
		 */
		public static void showNavigationChoice(final Context context, final String startLat, final String startLon, final String startName, final String endLat, final String endLon, final String endName, String startLabel, String endLabel) {
			final List<Choice> choices = new ArrayList<>();
			if (!TextUtils.isEmpty(startLabel)) {
				Choice choice = new Choice();
				choice.setCode("0");
				choice.setText(startLabel);
				choices.add(choice);
			}
			Choice choice = new Choice();
			choice.setCode("1");
			choice.setText(endLabel);
			choices.add(choice);
			BottomListPopup mPopwindow = new BottomListPopup(context, choices, new OnPositionListener() {
				@Override
				public void onItemSelected(int position) {
					// position indexes choices, whose first entry has code 0 only when startLabel
					// was non-empty, so switching on the code keeps start and end mapped
					// correctly.
					Choice choice = choices.get(position);
					switch (choice.getCode()) {
					case "0":
						openMapNavigation(context, startLat, startLon, startName);
						break;
					case "1":
						openMapNavigation(context, endLat, endLon, endName);
						break;
					default:
						break;
					}
					
				}
			});
			mPopwindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		
		/**
	     * 列出已安装的地图应用，选择后使用 Intent 启动第三方应用程序进行导航
	     */
	    public static void openMapNavigation(Context context, String lat, String lon, String dname) {
	        final List<Choice> choices = new ArrayList<>();

	        // Each check adds an entry with a fixed code from 0 to 3, so the popup lists only
	        // installed apps, in this order.
	        if (AppUtils.isAppInstalled(context, "com.baidu.BaiduMap")) {
	            Choice choice = new Choice();
				choice.setCode("0");
				choice.setText(context.getString(R.string.baidu_map));
				choices.add(choice);
	        }
	        if (AppUtils.isAppInstalled(context, "com.google.android.apps.maps")) {
	        	Choice choice = new Choice();
				choice.setCode("1");
				choice.setText(context.getString(R.string.google_map));
				choices.add(choice);
	        }
	        if (AppUtils.isAppInstalled(context, "com.autonavi.minimap")) {
	        	Choice choice = new Choice();
				choice.setCode("2");
				choice.setText(context.getString(R.string.auto_navi_ap));
				choices.add(choice);
	        }
	        if (AppUtils.isAppInstalled(context, "com.tencent.map")) {
	        	Choice choice = new Choice();
				choice.setCode("3");
				choice.setText(context.getString(R.string.tencent_navi_ap));
				choices.add(choice);
	        }
	        
	        // With no supported app installed, the user gets a toast and no popup is shown.
	        if(choices.size() == 0) {
	        	LoadingDialogUtils.getInstance().showToast(context, R.string.no_map_can_use);
	        	return;
	        }
	        
	        BottomListPopup mPopwindow = new BottomListPopup(context, choices, new OnPositionListener() {
				@Override
				public void onItemSelected(int position) {
					Choice choice = choices.get(position);
					switch (choice.getCode()) {
					case "0":
						// Every launch is wrapped in try/catch, so an ActivityNotFoundException
						// only prints a stack trace and the selection does nothing further.
						try {
		                    //启动百度地图，并且设置路线规划的终点
		                    Intent i = new Intent();
		                    // The destination is given as lat,lon followed by dname, with driving
		                    // mode and the package name as the source.
		                    String baiduMapsUrl = "baidumap://map/direction?"
		                            + "destination=latlng:" + lat + "," + lon + "|name:" + dname
		                            + "&mode=driving&src=" + Global.getPackageName();
		                    i.setData(Uri.parse(baiduMapsUrl));
		                    context.startActivity(i);
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
						break;
					case "1":
						try {
		                    Intent intent = new Intent(
		                            Intent.ACTION_VIEW,
		                            Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + lat + "," + lon + "(" + dname + ")"));
		                    intent.addFlags(0);
		                    // Setting the class name makes the Intent explicit, so the web URI
		                    // opens in that package's activity rather than in a browser.
		                    intent.setClassName("com.google.android.apps.maps",
		                            "com.google.android.maps.MapsActivity");
		                    context.startActivity(intent);
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
						break;
					case "2":
						try {
		                    StringBuffer sb = new StringBuffer();
		                    	sb.append("androidamap://route?sourceApplication=DemoApp")
		                    	.append("&dlat=").append(lat).append("&dlon=").append(lon)
		                    	.append("&dname=").append(dname)
		                    	.append("&dev=0&t=1");
		                    Intent intent = new Intent(
		                            Intent.ACTION_VIEW,
		                            Uri.parse(sb.toString()));
		                    context.startActivity(intent);
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
						break;
					case "3":
						try {
		                    StringBuffer sb = new StringBuffer();
		                    // tocoord takes lat and then lon, the same order as the other cases.
		                    sb.append("qqmap://map/routeplan?type=drive")
		                    	.append("&tocoord=").append(lat).append(",").append(lon)
		                            .append("&to=" + dname);
		                    Intent intent = new Intent(
		                            Intent.ACTION_VIEW,
		                            Uri.parse(sb.toString()));
		                    context.startActivity(intent);
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
						break;
					default:
						break;
					}
					
				}
			});
			mPopwindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	    }
}
