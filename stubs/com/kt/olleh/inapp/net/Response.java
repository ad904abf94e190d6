// Stand-in for the KT olleh in-app purchase SDK's Response: the base type of the API answers.
package com.kt.olleh.inapp.net;

public class Response {
}
