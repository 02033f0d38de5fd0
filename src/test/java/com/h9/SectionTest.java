/*
 * Checks the liveness route and the section lifecycle: create, filter by online state, rename
 * through plain and gateway routes, read back, and delete twice.
 */
package com.h9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.http.HttpMethod;

/**
 * 存活, 板块
 */
public class SectionTest extends ForumTestBase {

	@Test
	public void isAlive() {
		assertTrue(getObject("/v1/gateway/is-alive").getBoolean("success"));
	}

	@Test
	public void sectionsAreCreatedListedShownUpdatedAndDeleted() {
		Long shown = newSection();
		// The gateway create result is read two "tag" levels deep.
		Long hidden = post("/v1/gateway/sections/create", "{\"name\":\"隐藏\",\"isHidden\":1}").getJSONObject("tag")
				.getJSONObject("tag").getLong("sectionId");

		// online=true leaves out the hidden section, online=false returns it without the shown
		// one, and no filter includes it.
		assertTrue(ids(getArray("/v1/sections?online=true")).contains("," + shown + ","));
		assertFalse(ids(getArray("/v1/sections?online=true")).contains("," + hidden + ","));
		String offline = ids(getObject("/v1/gateway/sections?online=false").getJSONArray("tag"));
		assertTrue(offline.contains("," + hidden + ",") && !offline.contains("," + shown + ","));
		assertTrue(ids(getArray("/v1/sections")).contains("," + hidden + ","));

		assertEquals("改名", put("/v1/sections/" + shown, "{\"name\":\"改名\"}").getString("name"));
		assertEquals("再改", put("/v1/gateway/sections/" + shown, "{\"name\":\"再改\"}").getJSONObject("tag")
				.getString("name"));
		assertEquals("再改", getObject("/v1/sections/" + shown).getString("name"));

		assertTrue(new JSONObject(exchange(HttpMethod.DELETE, "/v1/sections/" + shown, null).getBody())
				.getBoolean("success"));
		assertEquals(404, exchange(HttpMethod.GET, "/v1/sections/" + shown, null).getStatusCodeValue());
		JSONObject again = new JSONObject(exchange(HttpMethod.DELETE, "/v1/gateway/sections/" + shown, null).getBody());
		// A second delete reports failure in the body rather than with an error status.
		assertFalse(again.getBoolean("success"));
		assertEquals("删除0条数据", again.getString("msg"));
	}

	private String ids(JSONArray sections) {
		// Starting and ending with commas lets contains(",3,") match id 3 but not 13 or 31.
		StringBuilder ids = new StringBuilder(",");
		for (int i = 0; i < sections.length(); i++) {
			ids.append(sections.getJSONObject(i).getLong("sectionId")).append(",");
		}
		return ids.toString();
	}
}
