package outfit.style.mycloset.model.smac;

/**
 * One ad entry of a package's configuration (PackageInfo.listAds). Nothing reads its fields.
 */
public class SAppAds {
}
