package com.bk.android.time.thridparty;

import java.io.Serializable;
import java.util.ArrayList;

/** What one share sends: a web page with its title, summary and pictures. */
public class ShareEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int type;
	public String id;
	public String title;
	public String summary;
	public String webUrl;
	public ArrayList<String> imgUrls;
}
