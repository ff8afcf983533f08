// Stand-in for the Facebook SDK's GraphResponse (sign-in service, not available here): the app
// reads nothing from it.
package com.facebook;

public class GraphResponse {
}
