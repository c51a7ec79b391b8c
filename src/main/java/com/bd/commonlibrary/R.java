package com.bd.commonlibrary;

/**  自动生成代码，请勿手动修改。 */
public final class R {
  private R() {}
}
