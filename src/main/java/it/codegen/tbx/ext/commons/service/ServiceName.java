/*
 * Enumerates named services, each tied to a class name and, for the last five, an extra alias.
 * Lookups use three maps built lazily in synchronized getters: one keyed by constant name, one by
 * class name and one by alias. The alias map is filled only as a side effect of building the
 * class-name map. findByClassName therefore calls that getter first, tries the class name and then
 * falls back to the alias.
 */
package it.codegen.tbx.ext.commons.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum ServiceName {

  ACCOM_LOADING_SERVICE("AccomManagerService"),
  ACCOUNTS_MANAGER_SERVICE("AccountsManagerService"),
  AVAILABILITY_CHECKER_SERVICE("AvailabilityCheckerServiceService"),
  BIZTALK_UPLOAD_SERVICE("BizTalkUploadServiceService"),
  CACHE_MANAGER_SERVICE("CacheManagerService"),
  CAR_LOADING_SERVICE("CarManagerService"),
  CONCURRENCY_CHECKER_SERVICE("ConcurrencyCheckerService"),
  CONTENT_MANAGER_SERVICE("ContentManagerService"),
  CRUISE_LOADING_SERVICE("CruiseManagerService"),
  CUSTOMER_PROFILES_SERVICE("TBXClientManagerService"),
  DASH_BOARD_MANAGER("DashBoardManagerService"),
  DATA_MANAGER_SERVICE("DataManagerService"),
  DOCUMENT_FACTORY("DocumentFactoryManagerService"),
  DOCUMENT_MANAGER_SERVICE("DocumentManagerService"),
  DOCUMENT_QUE_MANAGER("DocumentQueManagerService"),
  FARES_LOADING_SERVICE("FaresManagerService"),
  FLIGHT_ALLOCATION_SERVICE("FlightAllocationManagerService"),
  FLIGHT_INVENTORY_MANAGER_SERVICE("FlightInventoryManagerService"),
  GDS_QUEUE_MANAGER_SERVICE("GDSQueueManagerService"),
  GENERIC_LOADING_SERVICE("GenericManagerService"),
  GROUP_BUILDER_SERVICE("GroupBuilderService"),
  HOLIDAY_MANAGEMENT_SERVICE("HolidayManagementServiceService"),
  INSURANCE_LOADING_SERVICE("InsuranceManagerService"),
  MARKUP_SERVICE("TBXMarkupManagerService"),
  NOTE_MANAGER_SERVICE("NoteManagerService"),
  OFFERS_MANAGER_SERVICE("OffersManagerService"),
  PACKAGE_LOADING_SERVICE("PackageBuilderService"),
  POSTCODE_VERIFIER_SERVICE("TBXPostCodeVerifierService"),
  QUEUE_LOADING_SERVICE("QueueManagerService"),
  RAIL_LOADING_SERVICE("RailwayManagerService"),
  REPORT_MANAGER("ReportManagerService"),
  RESERVATION_MANAGER_SERVICE("ReservationManagerService"),
  REVENUE_MANAGER("RevenueManagerService"),
  SAFARI_LOADING_SERVICE("SafariManagerService"),
  SCHEDULER_SERVICE("SchedulerServiceService"),
  SUGGEST_SERVICE("SuggestService"),
  SUPPLIER_SERVICE("TBXSupplierService"),
  TAX_MANAGER_SERVICE("TaxManagerService"),
  TBX_SETUP_SERVICE("TBXSetupService"),
  TDS_SERVICE("TDSServiceService"),
  TICKETING_MANAGER_SERVICE("TicketingSessionManagerService"),
  TICKET_UPLOADER_SESSION_MANAGER_SERVICE("TicketingProcessorSessionManagerService"),
  TOUR_LOADING_SERVICE("TourBuilderServiceService"),
  TRANSFER_LOADING_SERVICE("TransferManagerService"),
  TRAVELBOX_ADMIN_SERVICE("TravelBoxAdminServiceService"),
  TRAVEL_BOX_SEARCH("TravelBoxSearchService"),
  /**
   * In the two-argument entries the first value is the class name and the second the alias, so
   * findByClassName accepts either "surf-search" or "SurfSearch" here.
   */
  SURF_SEARCH_SERVICE("surf-search", "SurfSearch"),
  PRODUCT_SEARCH_SERVICE("product-search", "ProductSearch"),
  DASH_BOARD_SERVICE("dashboard-service", "DashboardService"),
  CONFIRM_SERVICE("confirm-service", "ConfirmService"),
  RESERVATION_SERVICE("reservation-service", "ReservationService");

  private String serviceClassName;
  /**
   * Null for the one-argument constants, which never enter the alias map.
   */
  private String serviceClsNameAlias;

  private static Map<String, ServiceName> serviceNameMap;

  private static Map<String, ServiceName> serviceClassNameMap;
  /**
   * Assigned only inside getServiceClassNameMap, so it stays null until that method has run once.
   */
  private static Map<String, ServiceName> serviceClassNameAliasMap;

  ServiceName(String serviceClassName) {
    this.serviceClassName = serviceClassName;
  }

  ServiceName(String serviceClassName, String serviceClsNameAlias) {
    this.serviceClassName = serviceClassName;
    this.serviceClsNameAlias = serviceClsNameAlias;
  }

  public String getServiceClassName() {
    return serviceClassName;
  }

  /**
   * Synchronized so that concurrent first callers build the maps once; both maps are filled in the
   * same pass before the class-name map is returned.
   */
  private static synchronized Map<String, ServiceName> getServiceClassNameMap() {
    if (serviceClassNameMap == null) {
      serviceClassNameMap = new ConcurrentHashMap<>();
      serviceClassNameAliasMap = new ConcurrentHashMap<>();

      for (ServiceName value : ServiceName.values()) {
        // If two constants shared a class name, the one declared later would replace the earlier
        // here.
        serviceClassNameMap.put(value.serviceClassName, value);

        if(value.serviceClsNameAlias != null)
          serviceClassNameAliasMap.put(value.serviceClsNameAlias, value);
      }
    }
    return serviceClassNameMap;
  }

  private static synchronized Map<String, ServiceName> getServiceNameMap() {
    if (serviceNameMap == null) {
      serviceNameMap = new ConcurrentHashMap<>();
      for (ServiceName value : ServiceName.values()) {
        // Keyed by name(), the constant identifier such as "SUGGEST_SERVICE", so matching is exact
        // and case-sensitive.
        serviceNameMap.put(value.name(), value);
      }
    }
    return serviceNameMap;
  }

  /**
   * The null guard is needed because ConcurrentHashMap.get throws NullPointerException for a null
   * key; unknown names give null.
   */
  public static ServiceName findByName(String serviceName) {
    if(serviceName != null)
      return getServiceNameMap().get(serviceName);
    return null;
  }

  public static ServiceName findByClassName(String serviceClassName) {
    if(serviceClassName != null) {
      // Calling the getter first guarantees the alias map exists before the fallback reads it.
      ServiceName v = getServiceClassNameMap().get(serviceClassName);
      if(v == null)
        v = serviceClassNameAliasMap.get(serviceClassName);
      return v;
    }
    return null;
  }
}
