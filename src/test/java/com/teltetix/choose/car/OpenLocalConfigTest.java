/*
 * Checks that OpenLocalConfig turns the bundled asset text files into city, service, version,
 * reason and car-series data. It also checks that a reasons file written to the folder named by
 * R.string.myconfig is read instead of the asset. Any line there that cannot be parsed makes the
 * whole read return null, and deleting the file brings the asset back.
 */
package com.teltetix.choose.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.teltetix.carwashing.R;
import com.teltetix.helper.PushUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenLocalConfigTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void bundledConfigFilesParse() throws Exception {
		// Index 1 is Shanghai; its tag string turns into a one-item tag list.
		List<Cities> cities = OpenLocalConfig.openCity(context);
		Cities shanghai = cities.get(1);
		assertEquals("2", shanghai.getCityId());
		assertEquals("上海市", shanghai.getCityName());
		// MainActivity hands the city's tags to the push service
		assertEquals(Arrays.asList("shanghai"), PushUtils.getTagsList(shanghai.getCityTag()));

		assertEquals("外观水蜡精洗", OpenLocalConfig.openService(context).get(1).serviceName);

		// The last row whose "key" is "3" is kept; its "version" is parsed as a number and
		// "updataMesg" holds a JSON array string.
		Map<String, String> client = null;
		for (Map<String, String> row : OpenLocalConfig.openVersion(context)) {
			if (row.get("key").equals("3")) {
				client = row;
			}
		}
		assertEquals(1.0, Double.valueOf(client.get("version")), 0);
		assertEquals("优化下单流程", new JSONArray(client.get("updataMesg")).getString(1));

		// Only called, its return not checked, before the series lookup below.
		OpenLocalConfig.openDetailCar(context);
		// a series name may hold spaces; initdirectory gives "brand series"
		assertEquals("一汽 森雅 R7", OpenLocalConfig.initdirectory(context, "24"));
	}

	@Test
	public void fileInConfigFolderOverridesAssetAndBadLinesGiveNull() throws Exception {
		// The override path is the myconfig string with the file name appended; parent folders are
		// created so the write succeeds.
		File file = new File(context.getString(R.string.myconfig) + "recruitmentFocus.txt");
		file.getParentFile().mkdirs();
		try {
			// A line without a space is skipped, so three lines give two reasons.
			write(file, "7 会开车\n只有文字的行跳过\n8 周末有空\n");
			List<Reason> reasons = OpenLocalConfig.openReason(context);
			assertEquals(2, reasons.size());
			assertEquals("周末有空", reasons.get(1).reasonMesg);

			// A blank line or a bare id, unlike a text-only line, makes the whole read give null.
			write(file, "7 会开车\n\n8 周末有空\n");
			assertNull(OpenLocalConfig.openReason(context));
			write(file, "7\n");
			assertNull(OpenLocalConfig.openReason(context));
		} finally {
			file.delete();
		}
		assertEquals("时间自由", OpenLocalConfig.openReason(context).get(0).reasonMesg);
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
