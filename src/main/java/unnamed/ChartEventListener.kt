package unnamed

interface ChartEventListener : ChooserInterceptor, PermissionHelper.Callback, CompressListener
