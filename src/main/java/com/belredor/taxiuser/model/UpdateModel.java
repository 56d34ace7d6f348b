/*
 * Holds the update-check reply as one nested DataBean of version, url, content, sign and isforce;
 * data stays null when the reply has none, so readers must check it before use.
 */
package com.belredor.taxiuser.model;

/**
 * The reply of the update check (oAuth_getAppVersion).
 */
public class UpdateModel {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Static nested class, so it can be built without an outer UpdateModel instance, as a
	 * reflective JSON reader does.
	 */
	public static class DataBean {

		private String version;

		private String url;

		private String content;

		private String sign;

		//0: not forced
		private int isforce;

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public int getIsforce() {
			return isforce;
		}

		public void setIsforce(int isforce) {
			this.isforce = isforce;
		}
	}
}
