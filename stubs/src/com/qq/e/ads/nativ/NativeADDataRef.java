/* Stand-in for Tencent GDT's NativeADDataRef (one native ad's data): only named as a field type by
 * the app, which never loads native ads. */
package com.qq.e.ads.nativ;

public interface NativeADDataRef {
}
