// Stand-in for the Tencent location search SDK's BaseObject: the base type of search results.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
