/*
 * An empty type, used as the return type of SDKGetterInf.GetActivityNeedData.
 */
package com.games.gp.sdks.account;

public class ActivityData {
}
