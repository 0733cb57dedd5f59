/*
 * Marks a stored file as request or response by appending the suffix _REQ.gz or _RES.gz to its
 * name prefix.
 */
package it.codegen.stat;

public enum TrsType {
	REQ("_REQ.gz"), RES("_RES.gz");
	private String postfix;

	TrsType(String postfix) {
		this.postfix = postfix;
	}

	public String getPostfix() {
		return postfix;
	}

	public String appendPostfix(String fileNamePrefix) {
		return fileNamePrefix + postfix;
	}
}
