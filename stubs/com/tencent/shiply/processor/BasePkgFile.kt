// Stand-in for Tencent Shiply's base-package files for diff upgrades (no registry serves them):
// which installed package a diff would apply to. Markers only here.
package com.tencent.shiply.processor

/** Common type of the base packages UpgradeConfig.Builder.basePkgFileForDiffUpgrade takes. */
abstract class BasePkgFile

/** The installed APK as it is. */
class OriginBasePkgFile : BasePkgFile()

/** The installed APK's zip data, without its channel block. */
class ZipDataBasePkgFile : BasePkgFile()
