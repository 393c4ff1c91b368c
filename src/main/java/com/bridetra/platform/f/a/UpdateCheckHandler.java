/*
 * Reacts to the results of version-check command 17. A successful response of type 0 shows a
 * message, type 1 offers an optional download dialog, and type 2 offers the same dialog with an
 * extra required-update line; other types do nothing. A failure reports its error code, except in
 * one configuration where a locally built type-1 dialog is shown instead. Each branch reports to
 * DkProCallbackListener.onAppVersionUpdateListener with its own second argument: 0 for type 0, 1
 * for an empty URL or a failed launch, 8 or 9 for an optional or required launch, and 3 or 4 for
 * an optional or required dismissal. Both overrides then hand the call to super.a, except on the
 * early return in the failure path.
 */
package com.bridetra.platform.f.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkProCallbackListener;
import com.bridetra.platform.entry.DkNewAppVersionInfo;
import com.bridetra.platform.f.h;
import com.bridetra.platform.g.d;
import com.bridetra.platform.util.j;
import com.bridetra.platform.util.k;

/**
 * 应用版本升级检测
 *
 */
public class UpdateCheckHandler extends h {
	/**
	 * Supplies the resources, dialog builders and startActivity calls for every branch, so it must
	 * be able to host dialogs.
	 */
	private Context context;

	public UpdateCheckHandler(Context _context) {
		context = _context;
	}

	/**
	 * Only command 17 is handled here; its response is assumed to be a DkNewAppVersionInfo, and
	 * every command, 17 included, is still passed to super.a at the end.
	 */
	@Override
	public void a(int cmd, d response, int fromcache) {
		// 17: 版本升级检测请求
		if (cmd == 17) {
			// Any other d subtype arriving with command 17 would throw ClassCastException here.
			DkNewAppVersionInfo info = (DkNewAppVersionInfo) response;

			// Types outside 0, 1 and 2 reach the default branch, which shows nothing and reports
			// nothing.
			switch (info.getType()) {
			case 0:
				j.a(
						context,
						context.getResources()
								.getString(
										com.bridetra.platform.util.h
												.b(context,
														"no_new_version_prompt_update_check")));
				DkProCallbackListener.onAppVersionUpdateListener(
						0, 0);
				break;
			case 1: 
				// Copied into a final local so the click listener below can capture it.
				final String apkUrl0 = info.getApk_url();
				// Null and empty are treated alike: for example, an empty URL gives the failure
				// message and (0, 1) with no dialog.
				if (apkUrl0 == null || "".equals(apkUrl0)) {
					j.a(
							context,
							context.getResources()
									.getString(
											com.bridetra.platform.util.h
													.b(context,
															"new_version_check_failed_prompt_update_check")));
					DkProCallbackListener.onAppVersionUpdateListener(
							0, 1);
					break;
				}

				// The message is the found-version prompt plus the version, a newline, then the
				// size prompt plus k.c of the size.
				new AlertDialog.Builder(context)
						.setTitle(
								com.bridetra.platform.util.h
										.b(context,
												"update_dialog_titile_update_check"))
						.setMessage(
								new StringBuilder(context.getResources()
										.getString(
												com.bridetra.platform.util.h
														.b(context,
																"find_new_version_prompt_update_check")))
										.append(info.getApk_version())
										.append("\n")
										.append(
												context.getResources().getString(
														com.bridetra.platform.util.h
														.b(context,
																"update_apk_size_prompt_update_check")))
										.append(k.c(info
												.getApk_size())).toString())
						.setPositiveButton(
								com.bridetra.platform.util.h
										.b(context,
												"update_dialog_ok_update_check"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface di,
											int which) {
										// The try covers both URI parsing and startActivity; if,
										// for example, no activity can handle the URI, the
										// exception is caught and (0, 1) is reported instead of 8.
										try {
											Intent intent = new Intent();
											intent.setAction("android.intent.action.VIEW");
											Uri content_url = Uri.parse(apkUrl0);
											intent.setData(content_url);
											context.startActivity(intent);
											// 8 is reported only once startActivity has returned
											// without throwing.
											DkProCallbackListener.onAppVersionUpdateListener(0, 8);
										} catch (Exception e) {
											DkProCallbackListener.onAppVersionUpdateListener(0, 1);
											e.printStackTrace();
										}
									}
								})
						.setNegativeButton(
								com.bridetra.platform.util.h
										.b(context,
												"update_dialog_cancel_update_check"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface di,
											int which) {
										di.dismiss();
										DkProCallbackListener.onAppVersionUpdateListener(0, 3);
									}
							}).setOnKeyListener(new DialogInterface.OnKeyListener() {  
                                // Returning true for every key consumes all key events, so the
                                // dialog's default back handling never runs; back is dismissed
                                // here by hand and reported as 3, just like the cancel button.
                                public boolean onKey(  
                                        DialogInterface dialog,  
                                        int keyCode,  
                                        KeyEvent event) {  
                                    if(keyCode == KeyEvent.KEYCODE_BACK){  
                                        dialog.dismiss();  
                                        DkProCallbackListener.onAppVersionUpdateListener(0, 3);
							        }  
							        return true;  
							    }  
						    }).show();
							break;
						// Built like type 1, with three differences: an extra update_must_be line,
						// 9 on launch, and 4 on cancel or back.
						case 2:  
							// 强制升级
							final String apkUrl = info.getApk_url();
							// The same null-or-empty rule as type 1: no dialog, failure message,
							// (0, 1).
							if (apkUrl == null || "".equals(apkUrl)) {
								j.a(
										context,
										context.getResources()
												.getString(
														com.bridetra.platform.util.h
																.b(context,
																		"new_version_check_failed_prompt_update_check")));
								DkProCallbackListener.onAppVersionUpdateListener(
										0,
										1);
								break;
							}
							new AlertDialog.Builder(context)
									.setTitle(
											com.bridetra.platform.util.h
													.b(context,
															"update_dialog_titile_update_check"))
									.setMessage(
											new StringBuilder(context.getResources()
													.getString(
															com.bridetra.platform.util.h
																	.b(context,
																			"find_new_version_prompt_update_check")))
													.append(info.getApk_version())
													.append("\n")
													.append(
															context.getResources()
																	.getString(
																			com.bridetra.platform.util.h
																					.b(context,
																							"update_apk_size_prompt_update_check")))
													.append(
															k.c(info.getApk_size()))
													.append("\n")
													.append(
															context.getResources()
																	.getString(
																			com.bridetra.platform.util.h
																					.b(context,
																							"update_must_be")))
													.toString())
									.setPositiveButton(
											com.bridetra.platform.util.h
													.b(context,
															"update_dialog_ok_update_check"),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface di,
														int which) {
													try {
														Intent intent = new Intent();
														intent.setAction("android.intent.action.VIEW");
														Uri content_url = Uri
																.parse(apkUrl);
														intent.setData(content_url);
														context.startActivity(intent);
														// 9 rather than 8 lets the listener tell the
														// required path from the optional one.
														DkProCallbackListener.onAppVersionUpdateListener(0, 9);
													} catch (Exception e) {
														DkProCallbackListener.onAppVersionUpdateListener(0, 1);
														e.printStackTrace();
													}
												}
											})
									.setNegativeButton(
											com.bridetra.platform.util.h
													.b(context,
															"update_dialog_cancel_update_check"),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface di,
														int which) {
													di.dismiss();
													// The cancel button closes the required-update
													// dialog too and reports 4.
													DkProCallbackListener.onAppVersionUpdateListener(0, 4);
												}
											}).setOnKeyListener(new DialogInterface.OnKeyListener() {  
		                                public boolean onKey(  
		                                        DialogInterface dialog,  
		                                        int keyCode,  
		                                        KeyEvent event) {  
		                                    if(keyCode == KeyEvent.KEYCODE_BACK){  
		                                        dialog.dismiss();  
		                                        DkProCallbackListener.onAppVersionUpdateListener(0, 4);
										    }  
										    // As in type 1, every key is consumed and only back
										    // dismisses.
										    return true;  
										}  
								    }).show();
									break;
								default:
									break;
								}
							}
							// Runs after the switch for every command, including 17 with an
							// unknown type.
							super.a(cmd, response, fromcache);
						}

						/**
						 * Failure callback: command 17 either shows the locally built dialog or
						 * reports the error; every other command goes straight to super.a.
						 */
						@Override
						public void a(int cmd, int statusCode, int errorCode, String message) {

							// The local dialog appears only when the error code is 1021 and the
							// configured app id, key and secret all equal the literal strings
							// compared below; any other command-17 failure reports (-1,
							// errorCode).
							if (cmd == 17) {
								// 测试应用在检测失败时展示一个模拟的升级对话框
								if (errorCode == 1021
										&& "YOUR_APP_ID"
										.equals(DkPlatform.getInstance()
												.getGameSettings().getmAppid())
												&& "YOUR_APP_KEY".equals(DkPlatform.getInstance()
														.getGameSettings().getmAppkey())
														&& "YOUR_APP_SECRET"
														.equals(DkPlatform.getInstance()
																.getGameSettings().getmApp_secret())) {
									// Final so the positive listener can read the URL. Version,
									// size and URL feed the dialog; description and accept time
									// are set but not shown by it.
									final DkNewAppVersionInfo info = new DkNewAppVersionInfo();
									info.setType(1);
									info.setApk_url("http://duokoo.baidu.com/game/");
									info.setApk_size("123457");
									info.setApk_version("3.3.4");
									info.setDescription("test for update");
									// Accept time is the current epoch milliseconds as a decimal
									// string.
									info.setAccepTime(String.valueOf(System
											.currentTimeMillis()));

									new AlertDialog.Builder(context)
									.setTitle(
											com.bridetra.platform.util.h
											.b(context,
													"update_dialog_titile_update_check"))
													.setMessage(
															new StringBuilder(
																	context.getResources()
																	.getString(
																			com.bridetra.platform.util.h
																			.b(context,
																					"find_new_version_prompt_update_check")))
																					.append(info.getApk_version())
																					.append("\n")
																					.append(
																							context.getResources()
																							.getString(
																									com.bridetra.platform.util.h
																									.b(context,
																											"update_apk_size_prompt_update_check")))
																											.append(
																													k.c(info.getApk_size()))
																													.toString())
																													.setPositiveButton(
																															com.bridetra.platform.util.h
																															.b(context,
																																	"update_dialog_ok_update_check"),
																																	new DialogInterface.OnClickListener() {
																																		// Unlike the response path, this button reports no
																																		// status, and a launch failure is only printed.
																																		public void onClick(
																																				DialogInterface di,
																																				int which) {
																																			try {
																																				Intent intent = new Intent();
																																				intent.setAction("android.intent.action.VIEW");
																																				Uri content_url = Uri
																																						.parse(info.getApk_url());
																																				intent.setData(content_url);
																																				context.startActivity(intent);
																																			} catch (Exception e) {
																																				e.printStackTrace();
																																			}
																																		}
																																	})
																																	.setNegativeButton(
																																			com.bridetra.platform.util.h
																																			.b(context,
																																					"update_dialog_cancel_update_check"),
																																					new DialogInterface.OnClickListener() {
																																						public void onClick(
																																								DialogInterface di,
																																								int which) {
																																							di.dismiss();
																																							// The cancel button reports 3, the same code as the
																																							// optional-update cancel; this dialog has no key
																																							// listener.
																																							DkProCallbackListener.onAppVersionUpdateListener(
																																									0,
																																									3);
																																						}
																																					}).show();
																																	// Returning here skips super.a, so the superclass
																																	// never sees this failure.
																																	return;
																																	} else {
																																		// -1 marks the error path, and the second argument
																																		// carries the raw error code rather than one of the
																																		// status codes above.
																																		DkProCallbackListener.onAppVersionUpdateListener(
																																				-1,
																																				errorCode);
																																	}
																															}
																															// Reached for every command except the command-17
																															// case that returned early above.
																															super.a(
																																	cmd, statusCode,
																																	errorCode, message);
																														}
}
