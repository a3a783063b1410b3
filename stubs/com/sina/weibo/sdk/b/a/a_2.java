// Stand-in for the Sina Weibo SDK (obfuscated build): a user of the open API, read from its JSON
// (id, screen name, location, avatar URL, gender).
package com.sina.weibo.sdk.b.a;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
	/** Id. */
	public String a;
	/** Screen name. */
	public String d;
	/** Location, e.g. "广东 深圳". */
	public String g;
	/** Large avatar URL. */
	public String j;
	/** Gender: "m", "f" or "n". */
	public String n;

	/** The user in a users/show response: keys "idstr", "screen_name", "location", "avatar_large", "gender". */
	public static a_2 a(String json) {
		try {
			JSONObject object = new JSONObject(json);
			a_2 user = new a_2();
			user.a = object.optString("idstr", object.optString("id"));
			user.d = object.optString("screen_name");
			user.g = object.optString("location");
			user.j = object.optString("avatar_large");
			user.n = object.optString("gender");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
