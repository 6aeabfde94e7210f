// Stand-in for the Kuaishou ad SDK's KsCustomController (the app's privacy settings for that SDK): a type only.
package com.kwad.sdk.api;

public abstract class KsCustomController {
}
