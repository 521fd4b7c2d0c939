// Stand-in for Tencent ResHub's IResHub (no registry serves it): the handle ResHubCenter gives
// out. No member of it is called, so it has none.
package com.tencent.rdelivery.reshub.api

interface IResHub
