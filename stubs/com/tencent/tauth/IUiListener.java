/* Stand-in for the QQ open SDK (com.tencent.tauth, not served by a registry): only the members the QQ share adapter calls. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
