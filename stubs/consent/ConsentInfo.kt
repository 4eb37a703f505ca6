// Stand-in for the consent information that AdsConsentHelper.requestConsentInfo hands its callback.
package consent

class ConsentInfo
