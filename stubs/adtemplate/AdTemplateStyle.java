// Stand-in for the native-templates style class (NativeTemplateStyle of the Google Mobile Ads
// native templates, named adtemplate.AdTemplateStyle by the code; no served package). Default
// style: it carries no settings.
package adtemplate;

public class AdTemplateStyle {
}
