/*
 * Translates the editor's analytics callbacks, a map with utType, pageName, controlName, spmd and
 * optional args, into Analytics calls. Four known editor page names are renamed and paired with a
 * module name, and other page names pass through unchanged. A utType of "1" records a page view,
 * "3" records the page disappearing, and "4" maps control names to custom events. Control events
 * run through a page-independent chain and then a chain specific to the video-shooting or
 * video-edit page. The control names in the two chains never overlap, so one callback emits at
 * most one control event, and unknown controls emit nothing.
 */
package app.net.okhttp;

import app.analytics.Analytics;
import app.video.template.DataCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so one instance can handle any number of callbacks.
 */
public class UnboxingEventMapper implements DataCallback {

	@SuppressWarnings("unchecked")
	@Override
	public void onDataReady(HashMap<String, Object> data) {
		// A missing key yields null, while a present non-String value throws ClassCastException at
		// these casts.
		String utType = (String) data.get("utType");
		String pageName = (String) data.get("pageName");
		String controlName = (String) data.get("controlName");
		String spmD = (String) data.get("spmd");

		String curModuleName;
		// map the editor's page names to the unboxing pages; unknown pages keep their name
		if ("page_iflow_vplay_record".equals(pageName)) {
			curModuleName = "videoshooting";
			pageName = "Page_Unboxing_VideoShooting";
		} else if ("page_iflow_vplay_album".equals(pageName)) {
			pageName = "Page_Unboxing_VideoSelect";
			curModuleName = "videoselect";
		} else if ("page_iflow_vplay_publish".equals(pageName)) {
			curModuleName = "videoedit";
			pageName = "Page_Unboxing_VideoEdit";
		} else if ("page_iflow_vplay_formwork".equals(pageName)) {
			pageName = "Page_Unboxing_Template";
			curModuleName = "template";
		} else {
			// An unknown page keeps its raw name and gets an empty module name, e.g. "page_x" is
			// tracked as page "page_x" with module "".
			curModuleName = "";
		}
		if ("1".equals(utType)) {
			Analytics analytics = Analytics.getInstance();
			// The mapped page name is passed as both arguments to PageEvent.create.
			Analytics.PageEvent pageEvent = Analytics.PageEvent.create(pageName, pageName);
			pageEvent.putSpm("unboxing", curModuleName);
			analytics.trackPage(pageEvent);
		} else if ("3".equals(utType)) {
			// A disappear event carries only the page name, with no module name.
			Analytics.getInstance().trackPageDisappear(pageName);
		} else if ("4".equals(utType)) {
			// These controls are matched on any page, including unmapped ones, and ignore spmd.
			if (controlName.equals("uploading_click")) {
				Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("AlbumChoice_Click"));
			} else if (controlName.equals("record_click")) {
				Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("VideoShooting_Click"));
			} else if (controlName.equals("text_click")) {
				Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("TextChoice_Click"));
			} else if (controlName.equals("sticker_choose")) {
				// The sticker details come from the optional args map; without args no event is
				// sent, and each value must be a String or the cast fails.
				Map<String, Object> str = (Map<String, Object>) data.get("args");
				if (str != null) {
					String type = (String) str.get("type");
					String paster_id = (String) str.get("paster_id");
					String paster_name = (String) str.get("paster_name");
					Analytics analytics = Analytics.getInstance();
					Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("PropsChoice_Click");
					event.putString("propsid", paster_id);
					event.putString("prop_name", paster_name);
					event.putString("type", type);
					analytics.trackEvent(event);
				}
			} else if (controlName.equals("volume_click")) {
				Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("VolumeChoice_Click"));
			} else if (controlName.equals("shooting_click")) {
				Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("PictureShooting_Click"));
			} else if (controlName.equals("edit_click")) {
				Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("PictureEdit_Click"));
			} else if (controlName.equals("Crop_Click")) {
				Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("Crop_Click"));
			}
			// Compares against the renamed page name, so only callbacks that arrived as
			// page_iflow_vplay_record reach this chain.
			if ("Page_Unboxing_VideoShooting".equals(pageName)) {
				// Some controls also need a matching spmd, e.g. "function_click" with spmd
				// "filter" gives FilterChoice_Click here but FilterChoice02_Click on the edit
				// page.
				if (controlName.equals("function_click") && "filter".equals(spmD)) {
					Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("FilterChoice_Click"));
				} else if (controlName.equals("music_click")) {
					Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("MusicChoice_Click"));
				} else if (controlName.equals("click") && "popplay".equals(spmD)) {
					Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("TemplateChoice_Click"));
				} else if (controlName.equals("use") && "formwork".equals(spmD)) {
					Map<String, Object> str = (Map<String, Object>) data.get("args");
					if (str != null) {
						String formwork_id = (String) str.get("formwork_id");
						Analytics analytics = Analytics.getInstance();
						Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Template_Click");
						event.putString("templateid", formwork_id);
						analytics.trackEvent(event);
					}
				} else if (controlName.equals("mirror_click")) {
					Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("Mirror_Click"));
				} else if (controlName.equals("rotation_click")) {
					Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("Rotation_Click"));
				} else if (controlName.equals("countdown_click")) {
					Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("Timer_Click"));
				} else if (controlName.equals("beautify_click")) {
					Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("BeautifyChoice_Click"));
				} else if (controlName.equals("tab_in")) {
					// The tab value is compared as a string: "1" gives BeautyChoice_Click, "0"
					// gives FilterChoice_Click, and any other value or a missing tab sends
					// nothing.
					Map<String, String> str = (Map<String, String>) data.get("args");
					if (str != null) {
						String tab = str.get("tab");
						if (String.valueOf(1).equals(tab)) {
							Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("BeautyChoice_Click"));
						} else if (String.valueOf(0).equals(tab)) {
							Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("FilterChoice_Click"));
						}
					}
				} else if (controlName.equals("function_choose") && "filter".equals(spmD)) {
					Map<String, String> str = (Map<String, String>) data.get("args");
					if (str != null) {
						String filter_id = str.get("filter_id");
						Analytics analytics = Analytics.getInstance();
						Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Filter_Click");
						event.putString("Filterid", filter_id);
						analytics.trackEvent(event);
					}
				} else if (controlName.equals("blurface_click")) {
					// The three face-adjustment controls work alike: each sends its own event with
					// a fixed SelectValue label and the raw args value under "value", which may be
					// null if the key is absent.
					Map<String, String> str = (Map<String, String>) data.get("args");
					if (str != null) {
						String blur_face = str.get("blur_face");
						Analytics analytics = Analytics.getInstance();
						Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("SmothSet_Click");
						event.putString("SelectValue", "磨皮");
						event.putString("value", blur_face);
						analytics.trackEvent(event);
					}
				} else if (controlName.equals("thinface_click")) {
					Map<String, String> str = (Map<String, String>) data.get("args");
					if (str != null) {
						String small_face = str.get("small_face");
						Analytics analytics = Analytics.getInstance();
						Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShapeSet_Click");
						event.putString("SelectValue", "瘦脸");
						event.putString("value", small_face);
						analytics.trackEvent(event);
					}
				} else if (controlName.equals("bigeye_click")) {
					Map<String, String> str = (Map<String, String>) data.get("args");
					if (str != null) {
						String big_eye = str.get("big_eye");
						Analytics analytics = Analytics.getInstance();
						Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("EyeSet_Click");
						event.putString("SelectValue", "大眼");
						event.putString("value", big_eye);
						analytics.trackEvent(event);
					}
				} else if (controlName.equals("speed_click")) {
					Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("SpeedChoice_Click"));
				} else if (controlName.equals("speed_choose")) {
					// The speed code is compared with "9" to "13", each giving its own event name;
					// any other code or a missing code sends nothing.
					Map<String, String> str = (Map<String, String>) data.get("args");
					if (str != null) {
						String function = str.get("function");
						if (String.valueOf(9).equals(function)) {
							Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("Normal_Click"));
						} else if (String.valueOf(11).equals(function)) {
							Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("Epic_Click"));
						} else if (String.valueOf(10).equals(function)) {
							Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("Slow_Click"));
						} else if (String.valueOf(13).equals(function)) {
							Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("Fast_Click"));
						} else if (String.valueOf(12).equals(function)) {
							Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("Lapse_Click"));
						}
					}
				}
			} else if ("Page_Unboxing_VideoEdit".equals(pageName)) {
				if (controlName.equals("function_click") && "filter".equals(spmD)) {
					Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("FilterChoice02_Click"));
				} else if (controlName.equals("music_click")) {
					Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("MusicChoice02_Click"));
				}
			}
		}
	}
}
