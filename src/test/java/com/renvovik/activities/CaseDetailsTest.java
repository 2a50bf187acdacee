/*
 * Drives the checkout case list end to end through a running time clock activity. It covers the
 * case number shown on each row, the info dialog, the prescription dialog with its teeth list, the
 * metal weight dialog with its wheels and save rules, and a row's image grid and full-screen
 * gallery. Dialogs are found by the shared "fragment_alert" tag, and results that arrive
 * asynchronously are polled for before they are read.
 */
package com.renvovik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.androidqa.WheelView;
import com.evronia.fragments.CaseClockFragment;
import com.evronia.knowledgebase.UserInfo;
import com.evronia.ui.DialogInfo;
import com.evronia.ui.DialogMetalView_NewActivity;
import com.evronia.ui.DialogRxView_NewActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

public class CaseDetailsTest extends LabTestCase {

	/**
	 * Every dialog here is shown under the same tag, so the wait also checks the type, because an
	 * earlier dialog may still hold the tag.
	 */
	private DialogFragment shownDialog(TimeClockFragmentActivity clock, Class<?> type) throws Exception {
		waitFor(() -> type.isInstance(clock.getSupportFragmentManager().findFragmentByTag("fragment_alert")));
		return (DialogFragment) clock.getSupportFragmentManager().findFragmentByTag("fragment_alert");
	}

	@Test
	public void showsCaseInfoRxAndSavesMetalWeight() throws Exception {
		TimeClockFragmentActivity clock = openCheckoutCases("101");
		View caseRow = row(CaseClockFragment.listCases, 0);
		// The first row shows its case number as is, while the second adds a "Case No-" prefix;
		// the two expected texts pin both forms.
		assertEquals("2026-1001/P12", text(caseRow.findViewById(R.id.tv_case_number)));
		assertEquals("Case No-2026-1002", text(row(CaseClockFragment.listCases, 1).findViewById(R.id.tv_case_number)));

		click(caseRow.findViewById(R.id.img_info));
		assertEquals("Case No-2026-1001", text(DialogInfo.dialog.findViewById(R.id.tv_case_no)));
		assertEquals("Start Date: 2026-12-14", text(DialogInfo.dialog.findViewById(R.id.tv_startdate)));
		assertEquals("End Date: 2026-12-21", text(DialogInfo.dialog.findViewById(R.id.tv_enddate)));

		click(caseRow.findViewById(R.id.img_rx));
		DialogFragment rx = shownDialog(clock, DialogRxView_NewActivity.class);
		String details = text(rx.getView().findViewById(R.id.rx_txt1));
		// The details text is passed as the failure message, so a mismatch prints the whole text.
		assertTrue(details, details.contains("Case Number: 2026-1001\nCase Type: PFM\nDoctor: Mary Hart\nPhone: 555-0100\nPatient: Tom Lee"));
		assertTrue(details, details.contains("Doctor Prefs: Light occlusal contact"));
		ListView teeth = (ListView) rx.getView().findViewById(R.id.rx_list);
		assertEquals("Tooth Number: 9", text(row(teeth, 1)));
		// Picking a tooth reuses the info dialog: the shade goes into tv_shade and the tooth type
		// into the start-date view.
		pick(teeth, 1);
		assertEquals("Tooth Shade:A2", text(DialogInfo.dialog.findViewById(R.id.tv_shade)));
		assertEquals("Tooth Type:Crown", text(DialogInfo.dialog.findViewById(R.id.tv_startdate)));
		click(rx.getView().findViewById(R.id.rx_back));

		click(caseRow.findViewById(R.id.img_metal));
		DialogFragment metalDialog = shownDialog(clock, DialogMetalView_NewActivity.class);
		View metal = metalDialog.getView();
		WheelView teethWheel = (WheelView) metal.findViewById(R.id.p1);
		WheelView metalWheel = (WheelView) metal.findViewById(R.id.p3);
		EditText weight = (EditText) metal.findViewById(R.id.metal_edit_text);
		assertEquals(Arrays.asList("Tooth 8", "Tooth 9"), Arrays.asList(teethWheel.getDisplayedValues()));
		assertEquals(Arrays.asList("Yellow Gold", "Palladium"), Arrays.asList(metalWheel.getDisplayedValues()));
		// The weight field starts empty until a metal is chosen.
		assertEquals("", weight.getText().toString());

		click(metal.findViewById(R.id.metal_save));
		// Saving with no weight only shows a toast.
		assertEquals("Please enter metal weight", ShadowToast.getTextOfLatestToast());

		// Choosing a metal fills the weight field with a value written to four decimals.
		metalWheel.setCurrentItem(1);
		assertEquals("1.2500", weight.getText().toString());
		// The metals offered depend on the tooth, and the second tooth lists only one.
		teethWheel.setCurrentItem(1);
		assertEquals(Arrays.asList("Yellow Gold"), Arrays.asList(metalWheel.getDisplayedValues()));
		teethWheel.setCurrentItem(0);
		metalWheel.setCurrentItem(1);
		weight.setText("2.5");
		// On save, the typed 2.5 is rewritten as 2.5000, and the saved metal row for the case
		// holds the tooth, the metal and that weight among its values.
		click((Button) metal.findViewById(R.id.metal_save));
		assertEquals("2.5000", weight.getText().toString());
		waitFor(() -> "Metal weight saved".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> UserInfo.MetalData.get(0).getMetal().contains(Arrays.asList("8", "2", "Palladium", "2.5000")));
		// A lone decimal point counts as no weight.
		weight.setText(".");
		click(metal.findViewById(R.id.metal_save));
		assertEquals("Please enter metal weight", ShadowToast.getTextOfLatestToast());

		// Closed with the system back on a later tooth, the dialog opens again on the first.
		teethWheel.setCurrentItem(1);
		metalDialog.getDialog().onBackPressed();
		click(caseRow.findViewById(R.id.img_metal));
		// Waits until the tag points to a newly made dialog, so the dismissed one is not read
		// again.
		waitFor(() -> clock.getSupportFragmentManager().findFragmentByTag("fragment_alert") != metalDialog);
		metal = shownDialog(clock, DialogMetalView_NewActivity.class).getView();
		assertEquals(Arrays.asList("Yellow Gold", "Palladium"),
				Arrays.asList(((WheelView) metal.findViewById(R.id.p3)).getDisplayedValues()));
	}

	@Test
	public void caseInfoShowsADateThatIsEmpty() throws Exception {
		// The case data is served with an empty start value in place of the given one, so the case
		// in row 1 has no start date.
		serveLab("start=\"2026-12-10T08:00:00\"", "start=\"\"");
		openCheckoutCases("101");
		click(row(CaseClockFragment.listCases, 1).findViewById(R.id.img_info));
		// An empty date shows as N/A, while the other date of the same case is still shown.
		assertEquals("Start Date: N/A", text(DialogInfo.dialog.findViewById(R.id.tv_startdate)));
		assertEquals("End Date: 2026-12-16", text(DialogInfo.dialog.findViewById(R.id.tv_enddate)));
	}

	@Test
	public void opensACaseRowsImagesInTheGridThenTheGallery() throws Exception {
		TimeClockFragmentActivity clock = openCheckoutCases("101");
		// Tapping the image icon fetches the case's images before ImageGridActivity starts, so the
		// started intent is polled for.
		click(row(CaseClockFragment.listCases, 0).findViewById(R.id.image_detail));
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(clock).getNextStartedActivity()) != null);
		assertEquals(ImageGridActivity.class.getName(), next[0].getComponent().getClassName());

		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, next[0]).setup().get();
		GridView images = (GridView) grid.findViewById(R.id.gridview);
		assertEquals(2, images.getAdapter().getCount());
		// Picking the second cell opens the gallery with every image URL and with the picked index
		// as its current page.
		pick(images, 1);

		Intent open = shadowOf(grid).getNextStartedActivity();
		String[] urls = open.getStringArrayExtra("imageUrls");
		assertEquals(url() + "/images/case1001-side.png", urls[1]);
		GalleryUrlActivity gallery = Robolectric.buildActivity(GalleryUrlActivity.class, open).setup().get();
		GalleryViewPager pager = (GalleryViewPager) gallery.findViewById(R.id.viewer);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		// Idling the main looper lets the pager lay out the page it moved to, whose view is tagged
		// with its URL.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(pager.findViewWithTag(urls[0]));
	}
}
