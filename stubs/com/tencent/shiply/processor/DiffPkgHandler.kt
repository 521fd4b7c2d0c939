// Stand-in for Tencent Shiply's DiffPkgHandler (no registry serves it): turns on diff upgrades in
// UpgradeConfig. No diff package is ever offered here, so it does nothing.
package com.tencent.shiply.processor

class DiffPkgHandler
