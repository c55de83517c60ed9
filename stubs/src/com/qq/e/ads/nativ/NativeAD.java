/* Stand-in for Tencent GDT's NativeAD (native ad loader): only named as a field type by the app,
 * which never loads native ads. */
package com.qq.e.ads.nativ;

public class NativeAD {
}
